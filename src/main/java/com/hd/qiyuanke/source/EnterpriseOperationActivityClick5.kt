/*
 * Gathers the customer records to import when the target view is clicked and passes them to the
 * owner's addListenerFiveAction in a main-thread coroutine, throttled per view. owner.type picks
 * the full list: 0 uses allPhoneNameDetail, 1 uses allPhoneDetail and 2 uses allPlaneDetail. If
 * allContactsSelect is checked, the whole list is taken; otherwise only adapter items with isCheck
 * set are taken. If that yields nothing, the first owner.quantity records of the full list are
 * used instead, and an empty result shows a hint.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnterpriseOperationActivityClick5(
    private val targetView: View,
    private val time: Long,
    private val owner: EnterpriseOperationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        //大于n秒才执行一次点击事件。首次执行
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.getLastClickTime()
        if ((currentTime - lastClickTime > time) || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            // The list is built fresh on each accepted click and handed over whole, so nothing
            // carries over between clicks.
            val checkCompanySearchBean = mutableListOf<CompanySearchBean.Data>()

            // A type other than 0, 1 or 2 matches no branch, leaves the list empty and ends in the
            // hint below.
            when (owner.type) {
                0 -> {
                    // When allContactsSelect is checked, the adapter's item flags are ignored.
                    if (owner.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        owner.allPhoneNameDetail.forEach {
                            checkCompanySearchBean.add(it)
                        }
                    } else {
                        owner.sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                checkCompanySearchBean.add(it)
                            }
                        }
                    }
                    // When nothing was chosen, walk the full list in order and add records until
                    // owner.quantity are held. With 10 records and a quantity of 3, items 0 to 2
                    // are taken; with a quantity of 0 or less, none are taken and the hint is
                    // shown.
                    if (checkCompanySearchBean.isEmpty()) {
                        for (index in 0..owner.allPhoneNameDetail.size - 1) {
                            // The loop runs to the end of the list, but once the size reaches
                            // quantity this test stops any further adds. The range 0..size-1 is
                            // empty for an empty list, so nothing is added then.
                            if (checkCompanySearchBean.size < owner.quantity) {
                                checkCompanySearchBean.add(owner.allPhoneNameDetail[index])
                            }
                        }
                    }
                }

                // The same steps as type 0, but over allPhoneDetail.
                1 -> {
                    if (owner.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        owner.allPhoneDetail.forEach {
                            checkCompanySearchBean.add(it)
                        }
                    } else {
                        owner.sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                checkCompanySearchBean.add(it)
                            }
                        }
                    }
                    if (checkCompanySearchBean.isEmpty()) {
                        for (index in 0..owner.allPhoneDetail.size - 1) {
                            if (checkCompanySearchBean.size < owner.quantity) {
                                checkCompanySearchBean.add(owner.allPhoneDetail[index])
                            }
                        }
                    }
                }

                // The same steps as type 0, but over allPlaneDetail.
                2 -> {
                    if (owner.findViewById<CheckBox>(R.id.allContactsSelect).isChecked) {
                        owner.allPlaneDetail.forEach {
                            checkCompanySearchBean.add(it)
                        }
                    } else {
                        owner.sourceRegulateOperationAdapter.data.forEach {
                            if (it.isCheck) {
                                checkCompanySearchBean.add(it)
                            }
                        }
                    }
                    if (checkCompanySearchBean.isEmpty()) {
                        for (index in 0..owner.allPlaneDetail.size - 1) {
                            if (checkCompanySearchBean.size < owner.quantity) {
                                checkCompanySearchBean.add(owner.allPlaneDetail[index])
                            }
                        }
                    }
                }
            }
            // Reached with an empty list when nothing was selected and the fallback added nothing,
            // or when the type matched no branch.
            if (checkCompanySearchBean.size == 0) {
                owner.hintPopu("请选择要导入的客源")
            } else {
                // The list is passed on as built, and onClick returns before addListenerFiveAction
                // finishes.
                CoroutineScope(Dispatchers.Main).launch {
                    owner.addListenerFiveAction(checkCompanySearchBean)
                }
            }
        }
    }
}
