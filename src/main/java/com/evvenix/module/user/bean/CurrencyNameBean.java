package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 货币名称接口的结果。
 */
public class CurrencyNameBean extends BaseBean {
}
