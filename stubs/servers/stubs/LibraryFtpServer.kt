// Stand-in for the library's FTP server, which can't be had here: Apache FtpServer started on
// 127.0.0.1 (a free port) with the app's FTP account, serving the sample documents under
// stubs/servers/ftp at the paths that library.json gives as the documents' Url. Test scope only.
package stubs

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import java.io.File

class LibraryFtpServer(userName: String, password: String, root: File = File("stubs/servers/ftp")) {

    private val server: FtpServer
    val port: Int

    init {
        val factory = FtpServerFactory()
        val listenerFactory = ListenerFactory()
        listenerFactory.serverAddress = "127.0.0.1"
        listenerFactory.port = 0
        val listener = listenerFactory.createListener()
        factory.addListener("default", listener)
        val account = BaseUser()
        account.name = userName
        account.password = password
        account.homeDirectory = root.absolutePath
        factory.userManager.save(account)
        server = factory.createServer()
        server.start()
        port = listener.port
    }

    fun stop() = server.stop()
}
