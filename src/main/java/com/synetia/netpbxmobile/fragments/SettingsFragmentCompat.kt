package com.synetia.netpbxmobile.fragments

private const val TELLIT_URL = "https://partner-support.example/support"
private const val SYNETIA_URL = "https://help-desk.example/hc/sv/articles/360020120899"
private const val DIALECT_URL = "https://help-desk.example/hc/sv/articles/360020120899"

/**
 * Call type codes; each of the three values must stay distinct.
 */
private const val CALL_TYPE_MOBILE_EXTENSION = 1
private const val CALL_TYPE_CALL_BACK = 2
private const val CALL_TYPE_DIAL_THROUGH = 3
