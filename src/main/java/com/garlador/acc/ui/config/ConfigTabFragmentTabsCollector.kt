package com.garlador.acc.ui.config
