package com.garbeto.common.main

/**
 * A screen of [CommonMainActivity]: the fragments of its two containers and its toolbar title.
 */
interface UiState
