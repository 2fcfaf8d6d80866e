/*
 * Builds a paged POST search over a workspace. The base helper reads the URL, method, body and
 * listener from these overrides. getBody sends the title and date values as a MetaDataIds array of
 * MetaKey/MetaValue pairs. mListener is lateinit, so setListener must run before the request is
 * sent.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.api.request

import android.content.Context

import com.android.volley.Request
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseJsonArrayDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.VolleyJsonArrayRequestHelper
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

import org.json.JSONArray
import org.json.JSONObject

/**
 * officeId and offset are sent in the query string, while the search terms go in the JSON body.
 */
class SearchForDocumentInWorkSpaceRequest (context: Context) : VolleyJsonArrayRequestHelper() {

    var mContext: Context = context
    var offset: Int = 0
    var officeId = 0


    lateinit var mListener: ResponseJsonArrayDataListener
    /**
     * The URL is rebuilt on each call, so officeId and offset must be set before the helper reads
     * it; for example, officeId 3 and offset 20 end the URL with "officeId=3&offset=20".
     */
    override fun getFunctionUrl(): String = Constances.baseUrl+ "api/document_adv_search_offset?officeId=" + officeId + "&offset=" + offset

    override fun getContext(): Context = mContext

    override fun getMethod(): Int = Request.Method.POST

    /**
     * Both entries are always added, Title first and Date second, even while titleMetaValue or
     * dateMetaValue is still an empty string.
     */
    override fun getBody(): JSONObject {

        val json = JSONObject()

        var metaDataIds = JSONArray()


        var name = JSONObject()

        name.put("MetaKey","Title")
        name.put("MetaValue",titleMetaValue)

        var docDate= JSONObject()

        docDate.put("MetaKey","Date")
        docDate.put("MetaValue",dateMetaValue)

        metaDataIds.put(name)
        metaDataIds.put(docDate)
        json.put("MetaDataIds", metaDataIds)

        return json
    }

    private var titleMetaKey : String = ""
    var titleMetaValue : String = ""


    private var dateMetaKey : String = ""

    var dateMetaValue : String = ""


    private var folderId = 0
    private var typeId = 0
    fun getListener(): ResponseJsonArrayDataListener {
        return mListener
    }

    fun setListener(listener: ResponseJsonArrayDataListener){
        mListener = listener
    }

    /**
     * Reading mListener before setListener has run throws UninitializedPropertyAccessException.
     */
    override fun getResponseDataListener(): ResponseJsonArrayDataListener = getListener()

}
