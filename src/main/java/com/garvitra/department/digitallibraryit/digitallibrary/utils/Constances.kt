/*
 * Keeps shared connection settings in a companion object: the server base URL, the FTP host, login
 * and port, and a web portal address.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.utils

class Constances {
    companion object {
        var baseUrl = "http://10.168.12.251:8088/"
        // The FTP server's host and port

        var FTPUrl = "10.168.12.251"
        val FTPUser = "Administrator"
        val FTPPsw = "FTP_PASSWORD_PLACEHOLDER"
        var FTPPort = 21
        var webPortalUrl = "https://10.168.4.40/"


    }
}
