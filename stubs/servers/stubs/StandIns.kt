// Starts the REST and FTP stand-ins once per test JVM and points the app's settings at them.
package stubs

import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances

object StandIns {

    val rest: LibraryRestServer by lazy { LibraryRestServer().also { it.start() } }

    val ftp: LibraryFtpServer by lazy { LibraryFtpServer(Constances.FTPUser, Constances.FTPPsw) }

    /** Fresh data on both, and the app's settings on 127.0.0.1. */
    fun start() {
        rest.reset()
        Constances.baseUrl = rest.baseUrl
        Constances.FTPUrl = "127.0.0.1"
        Constances.FTPPort = ftp.port
    }
}
