package com.gartetix.lib_base.bean

/** One discount of a VIP package (VipDataBean.Enterprise.discount_list); no field is read. */
class DiscountListBean
