// Stand-in for the library's REST server, which can't be had here: an in-process HTTP server
// (JDK com.sun.net.httpserver) on 127.0.0.1 that serves exactly the endpoints the app calls. Every
// reply is computed from the request and from stubs/servers/library.json (offices, users, folders,
// documents, shares). Test scope only: it runs beside the tests and the start command.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LibraryRestServer(private val dataFile: File = File("stubs/servers/library.json")) {

    /** One request as it arrived: method, path without the leading slash, query, body. */
    data class Recorded(val method: String, val path: String, val query: Map<String, String>, val body: String)

    private class Reply(val status: Int, val body: String, val type: String = "application/json; charset=utf-8")

    private class Session(val user: JsonObject, val expires: Long)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sessions = ConcurrentHashMap<String, Session>()
    private lateinit var data: JsonObject

    val requests = CopyOnWriteArrayList<Recorded>()
    val passwordRequests = CopyOnWriteArrayList<Map<String, String>>()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        reset()
        server.createContext("/") { handle(it) }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    /** Back to the data file as it stands: passwords, sessions and recorded requests included. */
    fun reset() {
        data = JsonParser.parseString(dataFile.readText()).asJsonObject
        sessions.clear()
        requests.clear()
        passwordRequests.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val query = form(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += Recorded(exchange.requestMethod, path, query, body)
        val reply = try {
            route(exchange.requestMethod, path, query, body, exchange.requestHeaders.getFirst("Authorization"))
        } catch (e: Exception) {
            Reply(500, error("server_error", e.toString()))
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: Map<String, String>, body: String, authorization: String?): Reply {
        if (method == "POST" && path == "token") return token(form(body))
        if (method == "POST" && path == "api/request_change_password") return requestChangePassword(form(body))
        val caller = sessionUser(authorization)
            ?: return Reply(401, obj("Message" to "Authorization has been denied for this request.").toString())
        val office = query["officeId"]?.toIntOrNull()
        return when ("$method $path") {
            "GET api/user" -> users().firstOrNull { it.str("UserId") == query["id"] }
                ?.let { Reply(200, userJson(it).toString()) } ?: Reply(404, error("not_found", "No user has this id."))
            "GET api/get_folders_by_userId" -> {
                val officeId = users().firstOrNull { it.str("UserId") == query["userId"] }?.int("OfficeId")
                Reply(200, array(list("folders").filter { it.int("OfficeId") == officeId }.map { folderJson(it) }).toString())
            }
            "GET api/get_shared_docs_pagination" -> sharedPage(query) { it.int("ToOfficeId") == office }
            "GET api/get_docs_shared_pagination" -> sharedPage(query) { it.int("FromOfficeId") == query["fromOfficeId"]?.toIntOrNull() }
            "GET api/get_shared_docs_from_office_pagination" -> sharedPage(query) {
                it.int("ToOfficeId") == office && it.int("FromOfficeId") == query["fromOfficeId"]?.toIntOrNull()
            }
            "GET api/get_document_by_office_folder_pagination" -> {
                val folderId = query["folderId"]?.toIntOrNull()
                val docs = list("documents").filter { it.int("OfficeId") == office && it.int("FolderId") == folderId }
                    .sortedByDescending { it.str("CreatedAt") }
                Reply(200, page(query, docs.map { documentJson(it) }, "Docs").toString())
            }
            "GET api/get_offices_shared_offset" ->
                Reply(200, array(offices().map { obj("OfficeId" to it.int("OfficeId"), "OfficeName" to it.str("OfficeName")) }).toString())
            "GET api/get_shared_docs_counting" -> {
                val counts = list("shares").filter { it.int("ToOfficeId") == office }.groupingBy { it.int("FromOfficeId") }.eachCount()
                Reply(200, array(counts.map { (from, count) ->
                    obj("OfficeId" to from, "OfficeName" to office(from).str("OfficeName"), "CountSharing" to count)
                }).toString())
            }
            "PUT api/user_password" -> changePassword(caller, form(body))
            "POST api/get_document_adv_search_publication_offset" -> searchShared(JsonParser.parseString(body).asJsonObject)
            "POST api/document_adv_search_offset" -> searchWorkspace(office, query["offset"]?.toIntOrNull() ?: 0, JsonParser.parseString(body).asJsonObject)
            else -> Reply(404, obj("Message" to "No HTTP resource was found that matches the request URI.").toString())
        }
    }

    private fun token(form: Map<String, String>): Reply {
        if (form["grant_type"] != "password") return Reply(400, error("unsupported_grant_type", "The grant type is not supported."))
        val user = users().firstOrNull { it.str("UserName") == form["Username"] && it.str("Password") == form["Password"] }
            ?: return Reply(400, error("invalid_grant", "The user name or password is incorrect."))
        val token = UUID.randomUUID().toString()
        val lifetime = 86399L
        val expires = System.currentTimeMillis() + lifetime * 1000
        sessions[token] = Session(user, expires)
        return Reply(200, obj("access_token" to token, "token_type" to "bearer", "expires_in" to lifetime,
            "UID" to user.str("UserId"), ".expires" to httpDate(expires)).toString())
    }

    private fun sessionUser(authorization: String?): JsonObject? {
        val session = sessions[authorization?.removePrefix("Bearer ")?.trim() ?: return null] ?: return null
        return if (session.expires > System.currentTimeMillis()) session.user else null
    }

    private fun changePassword(caller: JsonObject, form: Map<String, String>): Reply {
        if (form["UserId"] != caller.str("UserId")) return Reply(400, error("invalid_request", "A password can only be changed by its own user."))
        if (form["CurrentPassword"] != caller.str("Password")) return Reply(400, error("invalid_request", "The current password is incorrect."))
        if (form["Password"].isNullOrBlank()) return Reply(400, error("invalid_request", "The new password is empty."))
        caller.addProperty("Password", form["Password"])
        return Reply(200, "Password changed.", "text/plain; charset=utf-8")
    }

    private fun requestChangePassword(form: Map<String, String>): Reply {
        val user = users().firstOrNull { it.str("UserId") == form["UserId"] }
            ?: return Reply(400, error("invalid_request", "No user has the ID ${form["UserId"]}."))
        passwordRequests += form
        return Reply(200, "Request received: IT support will reset the password of ${user.str("LatinName")} " +
            "and call ${form["Name"]} at ${form["Phone"]} (${form["OfficeName"]}).", "text/plain; charset=utf-8")
    }

    private fun searchShared(body: JsonObject): Reply {
        val name = body.str("DocumentName").lowercase()
        val from = day(body.str("FromDate")) ?: LocalDate.MIN
        val to = day(body.str("ToDate")) ?: LocalDate.MAX
        val found = list("shares").filter { share ->
            val shared = LocalDate.parse(share.str("SharingDate").substring(0, 10))
            share.int("ToOfficeId") == body.int("OfficeId") && !shared.isBefore(from) && !shared.isAfter(to) &&
                document(share.int("DocumentId")).str("Name").lowercase().contains(name)
        }
        return Reply(200, array(found.sortedByDescending { it.str("SharingDate") }.drop(body.get("Offset")?.asInt ?: 0).map { shareJson(it) }).toString())
    }

    private fun searchWorkspace(office: Int?, offset: Int, body: JsonObject): Reply {
        val meta = body.getAsJsonArray("MetaDataIds").map { it.asJsonObject }.associate { it.str("MetaKey") to it.str("MetaValue") }
        val title = meta["Title"].orEmpty().lowercase()
        val range = meta["Date"].orEmpty().split(":").map { day(it) }
        val to = range.getOrNull(0) ?: LocalDate.MAX
        val from = range.getOrNull(1) ?: LocalDate.MIN
        val found = list("documents").filter { doc ->
            val created = LocalDate.parse(doc.str("CreatedAt").substring(0, 10))
            doc.int("OfficeId") == office && doc.str("Name").lowercase().contains(title) && !created.isBefore(from) && !created.isAfter(to)
        }
        return Reply(200, array(found.sortedByDescending { it.str("CreatedAt") }.drop(offset).map { doc ->
            val json = documentJson(doc)
            json.add("_Folder", folderJson(list("folders").first { it.int("FolderId") == doc.int("FolderId") }))
            json.addProperty("ContentType", type(doc.int("TypeId")).str("Name"))
            json
        }).toString())
    }

    private fun sharedPage(query: Map<String, String>, keep: (JsonObject) -> Boolean): Reply {
        val shares = list("shares").filter(keep).sortedByDescending { it.str("SharingDate") }
        return Reply(200, page(query, shares.map { shareJson(it) }, "SharedDocs").toString())
    }

    /** offset/take paging: take defaults to 20, TotalCount counts every match. */
    private fun page(query: Map<String, String>, all: List<JsonObject>, key: String): JsonObject {
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val take = query["take"]?.toIntOrNull() ?: 20
        val json = obj("TotalCount" to all.size)
        json.add(key, array(all.drop(offset).take(take)))
        return json
    }

    private fun shareJson(share: JsonObject): JsonObject {
        val doc = document(share.int("DocumentId"))
        val json = share.deepCopy()
        json.addProperty("DocumentUid", doc.str("Uid"))
        json.add("_Document", documentJson(doc))
        json.add("_Office1", office(share.int("FromOfficeId")))
        return json
    }

    private fun documentJson(doc: JsonObject): JsonObject {
        val json = doc.deepCopy()
        json.add("_User", userJson(users().first { it.int("UID") == doc.int("UploadedBy") }))
        json.add("_Type", type(doc.int("TypeId")))
        return json
    }

    private fun userJson(user: JsonObject): JsonObject {
        val json = user.deepCopy()
        json.remove("Password")
        json.addProperty("EmaiConfirmed", true)
        json.addProperty("IsAccountEnabled", true)
        json.add("_Office", office(user.int("OfficeId")))
        json.add("_Role", role(user.int("RoleId")))
        return json
    }

    private fun folderJson(folder: JsonObject): JsonObject {
        val json = folder.deepCopy()
        json.add("_Office", office(folder.int("OfficeId")))
        json.add("_Role", role(folder.int("RoleId")))
        val typeIds = list("documents").filter { it.int("FolderId") == folder.int("FolderId") }.map { it.int("TypeId") }.toSet()
        json.add("_Types", array(typeIds.map { type(it) }))
        return json
    }

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }
    private fun users() = list("users")
    private fun offices() = list("offices")
    private fun office(id: Int) = offices().first { it.int("OfficeId") == id }
    private fun role(id: Int) = list("roles").first { it.int("RoleId") == id }
    private fun type(id: Int) = list("types").first { it.int("TypeId") == id }.deepCopy().also { it.remove("TypeId") }
    private fun document(id: Int) = list("documents").first { it.int("DocumentId") == id }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
    private fun JsonObject.int(key: String): Int = get(key).asInt

    private fun obj(vararg pairs: Pair<String, Any>): JsonObject = Gson().toJsonTree(linkedMapOf(*pairs)).asJsonObject
    private fun array(items: List<JsonElement>) = JsonArray().also { array -> items.forEach { array.add(it) } }
    private fun error(code: String, description: String) = obj("error" to code, "error_description" to description).toString()

    /** "yyyy-M-d" as the app's date pickers write it; blank is no bound. */
    private fun day(text: String): LocalDate? =
        if (text.isBlank()) null else LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"))

    private fun httpDate(millis: Long): String {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(millis))
    }

    private fun form(text: String?): Map<String, String> =
        text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }
}
