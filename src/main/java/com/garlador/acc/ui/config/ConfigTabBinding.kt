/*
 * Binds a fragment's created view to the config tab layout; requireView throws if the view does
 * not exist yet.
 */
package com.garlador.acc.ui.config

import androidx.fragment.app.Fragment
import com.garlador.acc.databinding.FragmentConfigTabBinding

val configTabBinding = { fragment: Fragment ->
    FragmentConfigTabBinding.bind(fragment.requireView())
}
