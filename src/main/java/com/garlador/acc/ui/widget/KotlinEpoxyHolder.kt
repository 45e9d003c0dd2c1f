/*
 * Base for Epoxy view holders: Epoxy hands the item view to bindView, and each bind delegate later
 * finds its child in that view and caches it.
 */
package com.garlador.acc.ui.widget

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Epoxy holder that keeps the bound item view in [view]; subclasses declare their child views with
 * `by bind(R.id.x)`, each looked up once, on first read after bindView.
 */
abstract class KotlinEpoxyHolder : EpoxyHolder() {
    /**
     * Reading it before bindView throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    protected fun <V : View> bind(id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> =
        object : ReadOnlyProperty<KotlinEpoxyHolder, V> {
            private var found: V? = null

            // A missing id throws with the property name; the cast is unchecked, so a wrong view
            // type fails only where the value is used.
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V =
                found ?: (thisRef.view.findViewById<View>(id) as V?
                    ?: throw IllegalStateException("View id $id for '${property.name}' not found"))
                    .also { found = it }
        }
}
