package com.common.lib.tpxxtwweb;

/**
 * The customer-service work-order page: the web screen showing the extra "url".
 */
public class TpxxtwServiceWorkorderActivity extends TpxxtwWebViewActivity {
}
