/*
 * Mutable holder for one entry of a multi-type list, whose view type comes from type, with every
 * list field starting as a fresh empty ArrayList.
 */
package com.gartetix.lib_base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class OtherInfoBean(var type: Int =1,
                    var corporateImages: MutableList<String> =  ArrayList(),
                    var corporateVideo: String = "",
                    var corporateHistory: MutableList<CorporateHistoryBean> = ArrayList(),
                    var corporateCulture: String = "",
                    var employee: MutableList<String> =  ArrayList(),
                    var certificate: MutableList<String> = ArrayList(),
                    var businessPartner: MutableList<String> = ArrayList()
                    ):MultiItemEntity{
    /**
     * Copied from type only at construction, so later changes to type leave itemType unchanged.
     */
    override var itemType = type

}
