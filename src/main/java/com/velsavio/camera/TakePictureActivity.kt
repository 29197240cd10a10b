package com.velsavio.camera

private const val FILE_PATH_ARG = "file_path"
private const val PREVIEW_RESULT_CODE = 10

/**
 * Ratios as width over height, e.g. 16 / 9 ≈ 1.778.
 */
private const val RATIO_16_9_VALUE = 16.0 / 9.0
private const val RATIO_4_3_VALUE = 4.0 / 3.0
