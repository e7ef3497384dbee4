/*
 * Imports the given companies after resetting paging state and batchAddContact; a null or empty
 * list instead calls importBook with a prompt.
 */
package com.hd.qiyuanke.home.market

import com.gartetix.lib_base.bean.CompanySearchBean

suspend fun MarketTalkActivity.runBatchAddContact(companyList: List<CompanySearchBean.Data>?) {
    if (companyList.isNullOrEmpty()){
        importBook("请先选择导入的客源")
    }else{
        currentPage=0
        totalPages=1
        batchAddContact=null
        `import`(companyList)
    }
}
