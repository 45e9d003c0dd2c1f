package com.garlador.acc.worker
