package com.gartetix.lib_base.utils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** Bodies of upload requests. */
object RequestBodyUtils {

    /** A plain text form value. */
    fun convertToRequestBody(param: String): RequestBody =
        RequestBody.create(MediaType.parse("text/plain"), param)

    /** A multipart form with the file under fileKey (sent as an image) and one text field. */
    fun convertToRequestImageTextBody(fileKey: String, file: File, textKey: String, text: String): RequestBody =
        multipart(fileKey, file, "image/*", textKey, text)

    /** A multipart form with the file under fileKey (sent as audio) and one text field. */
    fun convertToRequestVoiceTextBody(fileKey: String, file: File, textKey: String, text: String): RequestBody =
        multipart(fileKey, file, "audio/*", textKey, text)

    private fun multipart(fileKey: String, file: File, type: String, textKey: String, text: String): RequestBody =
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(fileKey, file.name, RequestBody.create(MediaType.parse(type), file))
            .addFormDataPart(textKey, text)
            .build()
}
