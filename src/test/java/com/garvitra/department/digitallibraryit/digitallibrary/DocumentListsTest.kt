/*
 * Robolectric tests of the document lists: the documents shared to the user's office with their
 * info dialog, refresh and paging, the documents the office shared, the shared-folder list with
 * its counts, filter and office screen, a server that never answers, and the workspace folders in
 * the drawer. Before each test, openHome logs in and waits until the first page of 20 documents
 * and the workspace menu have arrived. The recorded requests are then cleared, so that requested()
 * counts only what the test itself causes. The helpers scroll rows into place, open a row's info
 * dialog and select drawer items.
 */
package com.garvitra.department.digitallibraryit.digitallibrary

import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.garvitra.department.digitallibraryit.digitallibrary.activities.HomeNavActivity
import com.garvitra.department.digitallibraryit.digitallibrary.activities.SharedDocumentsByEachOfficeActivity
import com.garvitra.department.digitallibraryit.digitallibrary.adapter.SharedFoldersDisplayListAdapter
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Constances
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class DocumentListsTest {

    private lateinit var home: HomeNavActivity

    @Before
    fun start() {
        StandIns.start()
        home = openHome()
        // Without this, the first-page request made by openHome would be counted in every test.
        StandIns.rest.requests.clear()
    }

    private fun list(id: Int) = home.findViewById<RecyclerView>(id)

    /**
     * A RecyclerView binds only the rows near the screen, so it scrolls to the row and idles for
     * layout first; otherwise findViewHolderForAdapterPosition gives null.
     */
    private fun rowText(list: RecyclerView, position: Int, id: Int): String {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * The row has to be bound already, since this helper does not scroll. The dialog is looked up
     * by its tag "TAG", and its view exists once the idle has shown it.
     */
    private fun openInfo(list: RecyclerView, position: Int): View {
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.imgDocumentInfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return (home.supportFragmentManager.findFragmentByTag("TAG") as DialogFragment).view!!
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Selects the item as a tap would, without opening the drawer.
     */
    private fun drawerItem(id: Int) {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sharedToMyOfficeListsRefreshesAndShowsInfo() {
        val documents = list(R.id.rclDocument)
        assertEquals(home.getString(R.string.share_document), home.supportActionBar!!.title)
        assertEquals("Meeting minutes 04", rowText(documents, 0, R.id.txtDocumentTitle))

        val info = openInfo(documents, 0)
        assertEquals("Meeting minutes 04", text(info, R.id.txtFileName))
        assertEquals("23 KB", text(info, R.id.txtFileSize))
        assertEquals("Planning Office", text(info, R.id.txtOfficeName))
        assertEquals("Report", text(info, R.id.txtCategory))
        // The sharing date is shown with the weekday, the full month name and the 24-hour time.
        assertEquals("Sat, December 14 2019 14:00", text(info, R.id.txtSharingDate))

        pullToRefresh(home.findViewById(R.id.swipeRefreshLayout))
        // After a refresh there is exactly one request and 20 items rather than 40, so the list is
        // replaced from offset 0, not appended to.
        idleUntil { requested("api/get_shared_docs_pagination").size == 1 && documents.adapter!!.itemCount == 20 }
        assertEquals("0", requested("api/get_shared_docs_pagination")[0].query["offset"])
    }

    @Test
    fun pagingLoadsTheNextPageAndStopsAtTotalCount() {
        val documents = list(R.id.rclDocument)
        // A long downward scroll makes HidingScrollListener call onLoadMore, because dy is above
        // 0.
        documents.scrollBy(0, 100_000)
        // 26 items means 20 plus the 6 left over. The second scroll below requests nothing more,
        // so loading stops at the total count.
        idleUntil { documents.adapter!!.itemCount == 26 }
        documents.scrollBy(0, 100_000)
        shadowOf(Looper.getMainLooper()).idle()
        // The next offset is the number of items already held: 20 after the first page.
        assertEquals(listOf("20"), requested("api/get_shared_docs_pagination").map { it.query["offset"] })
        assertEquals("Planning note 01", rowText(documents, 25, R.id.txtDocumentTitle))
    }

    /**
     * After StandIns.rest.reset() the server refuses the next-page request.
     */
    @Test
    fun aRefusedNextPageLeavesNoLoadingRowAndIsAskedForAgain() {
        val documents = list(R.id.rclDocument)
        StandIns.rest.reset()
        documents.scrollBy(0, 100_000)
        // A count of 20 shows that the refused page took away its loading row, since leaving that
        // row in place would make the count 21.
        idleUntil { requested("api/get_shared_docs_pagination").isNotEmpty() && documents.adapter!!.itemCount == 20 }
        val sent = requested("api/get_shared_docs_pagination").size
        // The list already sits at its end, where a scroll down does not move it and so fires no
        // onScrolled. Scrolling up first leaves room for a downward move with dy above 0, which
        // asks again.
        documents.scrollBy(0, -100)
        documents.scrollBy(0, 100_000)
        idleUntil { requested("api/get_shared_docs_pagination").size > sent }
        // The retry asks for the same offset, 20, because no items were added.
        assertEquals(listOf("20"), requested("api/get_shared_docs_pagination").map { it.query["offset"] }.distinct())
    }

    @Test
    fun sharedByMyOffice() {
        drawerItem(R.id.nav_our_shared_document)
        val documents = list(R.id.rclOurSharedDocument)
        // The count is awaited because the list is filled from a new request after the drawer
        // switch.
        idleUntil { documents.adapter!!.itemCount == 4 }
        assertEquals(home.getString(R.string.our_shared_document), home.supportActionBar!!.title)
        assertEquals("Letter to Finance", rowText(documents, 0, R.id.txtDocumentTitle))
        assertEquals("1", requested("api/get_docs_shared_pagination").single().query["fromOfficeId"])
    }

    @Test
    fun sharedFoldersCountFilterAndOpenAnOffice() {
        drawerItem(R.id.nav_shared_folder)
        val folders = list(R.id.rclSharedFolder)
        // The count texts come with the list, so both are awaited before any row is read.
        idleUntil { folders.adapter!!.itemCount == 3 && (folders.adapter as SharedFoldersDisplayListAdapter).getSharedDocCountingList().isNotEmpty() }
        assertEquals(listOf("Planning Office" to "15", "Finance Office" to "11", "Personnel Office" to "0"),
            (0..2).map { rowText(folders, it, R.id.txtOfficeName) to rowText(folders, it, R.id.txtSharingContent) })
        pullToRefresh(home.findViewById(R.id.swipeRefreshLayout))
        // Two requests mean the first load plus the refresh, and a stopped spinner means the
        // refresh has ended.
        idleUntil { requested("api/get_offices_shared_offset").size == 2 && !home.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        // Still 3, so the refresh replaced the offices and did not add copies of them.
        assertEquals(3, folders.adapter!!.itemCount)

        folders.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The start is recorded on the application's shadow, not on the home activity's.
        val office = shadowOf(home.application).nextStartedActivity
        val opened = Robolectric.buildActivity(SharedDocumentsByEachOfficeActivity::class.java, office).setup().get()
        val documents = opened.findViewById<RecyclerView>(R.id.rclDocument)
        idleUntil { documents.adapter!!.itemCount == 11 }
        assertEquals("Finance Office", opened.title)
        val query = requested("api/get_shared_docs_from_office_pagination").single().query
        // The office screen asks for the tapped office's documents with both IDs in its query.
        assertEquals(listOf("1", "3"), listOf(query["officeId"], query["fromOfficeId"]))
    }

    @Test
    fun aServerThatNeverAnswersTheFolderScreenShowsTheTimeout() = ServerSocket(0).use { silent ->
        Constances.baseUrl = "http://127.0.0.1:${silent.localPort}/"
        drawerItem(R.id.nav_shared_folder)
        // The wait is 20 seconds instead of the default 10, to leave room for the request's own
        // timeout.
        idleUntil(20) { latestAlert()?.message() == home.getString(R.string.request_timeout) }
    }

    @Test
    fun folderFilterMatchesNothingAndRestores() {
        drawerItem(R.id.nav_shared_folder)
        val folders = list(R.id.rclSharedFolder)
        idleUntil { folders.adapter!!.itemCount == 3 }
        val search = home.mMenu.findItem(R.id.action_search_folder).actionView as SearchView
        // "fin" matches only the Finance row, while "fi" matches all three because every name
        // contains "Office". The match ignores case, since "fin" finds "Finance".
        search.setQuery("fin", false)
        idleUntil { folders.adapter!!.itemCount == 1 }
        assertEquals("Finance Office", rowText(folders, 0, R.id.txtOfficeName))
        search.setQuery("fi", false)
        idleUntil { folders.adapter!!.itemCount == 3 }
        search.setQuery("library", false)
        idleUntil { folders.adapter!!.itemCount == 0 }
        // An empty query brings back the full list.
        search.setQuery("", false)
        idleUntil { folders.adapter!!.itemCount == 3 }
    }

    @Test
    fun officeWithNoSharingShowsEmptyTextWithoutRequest() {
        drawerItem(R.id.nav_shared_folder)
        val folders = list(R.id.rclSharedFolder)
        // The office's count must be known before the tap, because the office screen relies on it
        // to decide to skip the request.
        idleUntil { folders.adapter!!.itemCount == 3 && (folders.adapter as SharedFoldersDisplayListAdapter).getSharedDocCountingList().isNotEmpty() }
        folders.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val opened = Robolectric.buildActivity(SharedDocumentsByEachOfficeActivity::class.java,
            shadowOf(home.application).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A count of 0 shows the empty text at once, with no request made.
        assertEquals(View.VISIBLE, opened.findViewById<View>(R.id.noDocumentsTxt).visibility)
        assertTrue(requested("api/get_shared_docs_from_office_pagination").isEmpty())
    }

    @Test
    fun workspaceFolderListsItsDocumentsAndEmptyFolderSaysSo() {
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Collects the titles of every submenu item, which are the workspace folders.
        assertEquals(listOf("Reports", "Letters", "Archive"), (0 until menu.size()).map { menu.getItem(it) }
            .filter { it.hasSubMenu() }.flatMap { sub -> (0 until sub.subMenu.size()).map { sub.subMenu.getItem(it).title.toString() } })
        // Item id 1 is the first workspace folder, the one that openHome waits for.
        drawerItem(1)
        val documents = list(R.id.rclOurSharedDocument)
        idleUntil { documents.adapter!!.itemCount == 5 }
        assertEquals("Reports", home.supportActionBar!!.title)
        val info = openInfo(documents, 0)
        assertEquals("IT report March", text(info, R.id.txtFileName))
        assertEquals("ចាន់ សុខា", text(info, R.id.txtUploadedBy))
        assertEquals("Report", text(info, R.id.txtCategory))

        (home.supportFragmentManager.findFragmentByTag("TAG") as DialogFragment).dismiss()
        // The dialog is dismissed before the switch. Folder 7 has no documents, so two folder
        // requests in all lead to the empty text.
        drawerItem(7)
        idleUntil { requested("api/get_document_by_office_folder_pagination").size == 2 }
        idleUntil { home.findViewById<View>(R.id.noDocumentsTxt).visibility == View.VISIBLE }
    }
}
