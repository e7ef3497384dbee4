package com.gartetix.lib_base.bean

//企业详情Bean
data class WebsiteDetailsBean(val add_time:Int,
                              val address:String,
                              val user_id: String, //用户ID
                              val annual_turnover: String,  //年营业额
                              val company_logo: String,//公司logo
                              val company_name: String,//公司名称
                              val company_profile: String,//公司简介
                              val cooperative_merchant_images: List<String>,//合作商图片
                              val corporate_culture: String,//企业文化
                              val development_history: String,//发展历程
                              val email: String,//邮箱
                              val enterprise_picture: List<String>,//公司资质图片
                              val enterprise_scale: String,//企业规模
                              val enterprise_video: String,//企业视频
                              val incorporation_date: String,//成立日期
                              val industry: String,//所属行业
                              val legal_representative: String,//法定代表人
                              val main_business: String,//主营业务
                              val mobile: String,//手机号
                              val qualification_certificate: List<String>,//资质证书照片
                              val region_id: Int,//所在地区
                              val registered_capital: String,//注册资本
                              val staff_style: List<String>,//员工风采
                              val telphone: String,//电话
                              val company_images: List<String>,//公司照片
                              val unified_social_credit: String,//统一社会信用代码
                              val website: String,//网址
                              val website_id:Int)
