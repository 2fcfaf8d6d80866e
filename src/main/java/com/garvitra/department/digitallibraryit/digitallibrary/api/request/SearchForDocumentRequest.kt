/*
 * Builds a paged POST search for publications, with every filter in the JSON body and a fixed URL
 * with no query string. The base helper reads the URL, method, body and listener from these
 * overrides. mListener is lateinit, so setListener must run before the request is sent.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonArrayDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyJsonArrayRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONObject

class SearchForDocumentRequest (context: Context) : VolleyJsonArrayRequestHelper() {

    var mContext: Context = context

    var officeId = 0
    var offset: Int = 0
    var userOfficeId = 0
    /**
     * The search fields below are read only when getBody runs, so changes made before sending are
     * picked up.
     */
    var documentName : String = ""
    var fromDate : String ="2018-10-1"
    var toDate : String = ""


    lateinit var mListener: ResponseJsonArrayDataListener
    override fun getFunctionUrl(): String = Constances.baseUrl+ "api/get_document_adv_search_publication_offset"

    override fun getContext(): Context = mContext

    override fun getMethod(): Int = Request.Method.POST

    /**
     * All six fields are always sent, empty strings included. fromDate starts with a preset value
     * while toDate starts empty.
     */
    override fun getBody(): JSONObject {

        val json = JSONObject()

        json.put("DocumentName",documentName)
        json.put("UserOfficeId",userOfficeId)
        json.put("OfficeId",officeId)
        json.put("FromDate",fromDate)
        json.put("ToDate",toDate)
        json.put("Offset",offset)

        return json
    }

    fun getListener(): ResponseJsonArrayDataListener {
        return mListener
    }

    fun setListener(listener: ResponseJsonArrayDataListener){
        mListener = listener
    }

    /**
     * This returns the lateinit mListener, so calling it before setListener throws
     * UninitializedPropertyAccessException.
     */
    override fun getResponseDataListener(): ResponseJsonArrayDataListener = getListener()

}
