/*
 * Runs the home screen, where a navigation drawer swaps fragments into one content container,
 * starting with the shared documents list. During setup it also requests the user's folders. It
 * stores them through SharedPreferenceHelper and appends them to the drawer as a submenu; each
 * folder item opens a per-folder document fragment. The options menu sends search to one of two
 * activities based on the toolbar title. The folder search view filters the adapter of the
 * SharedFolderFragment being shown. A back press closes an open drawer first, then pops the back
 * stack, and asks to exit only when nothing is left to pop.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.activities

import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.MyWorkSpaceEachFolderDocumentFragment
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.OurSharedDocumentFragment
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.SharedDocumentsFragment
import com.garvitra.department.digitallibraryit.digitallibrary.Fragments.SharedFolderFragment
import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.api.ResponseDataListener
import com.garvitra.department.digitallibraryit.digitallibrary.api.request.GetMyFoldersRequest
import com.garvitra.department.digitallibraryit.digitallibrary.localdb.SharedPreferenceHelper
import com.garvitra.department.digitallibraryit.digitallibrary.models.MyFolder
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils
import kotlinx.android.synthetic.main.activity_home_nav.*
import org.json.JSONArray

class HomeNavActivity:BasedActivity() ,NavigationView.OnNavigationItemSelectedListener{
	override fun getRootView(): View {
		return this.window.decorView.rootView
	}

	override fun initView() {
		setSupportActionBar(toolbar)

		val toggle = ActionBarDrawerToggle(
			this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		drawer_layout.addDrawerListener(toggle)
		toggle.syncState()
		toolbar.setNavigationIcon(R.drawable.ic_menu_white_36px)
		val navigationView = findViewById<NavigationView>(R.id.nav_view)
		// Pushes the header image down by the status bar height. Reassigning the params on the
		// view is what makes the new top margin take effect.
		val headerView = navigationView.getHeaderView(0)
		val imageView = headerView.findViewById<ImageView>(R.id.imageView)
		val params=imageView.layoutParams as LinearLayout.LayoutParams
		params.topMargin=Utils.getStatusBarHeight(applicationContext)
		headerView.findViewById<ImageView>(R.id.imageView).layoutParams=params
		nav_view.setNavigationItemSelectedListener(this)
		// The first fragment and the checked drawer item are set together so the drawer matches
		// what is shown.
		supportFragmentManager.beginTransaction().replace(R.id.contentFragment,SharedDocumentsFragment()).commit()
		findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_shared_document).isChecked=true
		getMyFoldersRequest()
	}

	override fun onBackPressed() {
		var fragmentManager=supportFragmentManager
		val backStackEntryCount=fragmentManager.backStackEntryCount
		// An open drawer takes priority, so a back press never leaves the screen while the drawer
		// is showing.
		if (drawer_layout.isDrawerOpen(GravityCompat.START)){
			drawer_layout.closeDrawer(GravityCompat.START)
		}else {
			// The replace transactions in this class never call addToBackStack, so an empty stack
			// leads straight to the exit confirmation.
			if (backStackEntryCount==0){
				exitDialog()
			}else {
				super.onBackPressed()
			}
			setFinishOnTouchOutside(false);
		}
	}



	private lateinit var searchView: SearchView
	/**
	 * Needs the inflated home_nav menu and fills the lateinit searchView, so it is called from
	 * onCreateOptionsMenu.
	 */
	fun configSearchViewFolder(menu: Menu){
		val searchManager=getSystemService(Context.SEARCH_SERVICE) as SearchManager
		searchView= menu.findItem(R.id.action_search_folder).actionView as SearchView;
		searchView.setSearchableInfo(
			searchManager.getSearchableInfo(componentName)
		)
		// An unbounded max width lets the expanded search view take the full toolbar width.
		searchView.maxWidth=Integer.MAX_VALUE
		searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
			override fun onQueryTextChange(newText: String?):Boolean {
				val frg = supportFragmentManager.findFragmentById(R.id.contentFragment)
				// Typing only works while SharedFolderFragment is in the container, because the
				// cast requires that fragment. Each keystroke refilters its folderAdapter.
				var sharedFolderFragment=frg as SharedFolderFragment
				sharedFolderFragment.folderAdapter.getFilter().filter(newText);
				return false
			}

			override fun onQueryTextSubmit(query: String?): Boolean {
				return false
			}

		})
	}
	lateinit var mMenu: Menu
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.home_nav, menu)
		mMenu=menu
		configSearchViewFolder(mMenu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.action_account -> {
				startActivity(Intent(applicationContext,MyAccountActivity::class.java))
				true
			}

			R.id.action_search->{
				// The toolbar title decides the search target. The two shared document screens
				// open SearchActivity, and any other title opens SearchForWorkspaceActivity. The
				// `or` is a non-short-circuit boolean or.
				if((supportActionBar!!.title!! ==getString(R.string.share_document)) or (supportActionBar!!.title!! ==getString(R.string.our_shared_document))){
					startActivity(Intent(applicationContext,SearchActivity::class.java))
				}else{
					startActivity(Intent(applicationContext,SearchForWorkspaceActivity::class.java))
				}

				true
			}

			// Returning true consumes the click and leaves the action view to handle searching.
			R.id.action_search_folder->{
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		// Handle navigation view item clicks here.
		when (item.itemId) {
			R.id.nav_our_shared_document -> {
				supportFragmentManager.beginTransaction().replace(R.id.contentFragment,OurSharedDocumentFragment()).commit()
			}
			R.id.nav_shared_document -> {
				supportFragmentManager.beginTransaction().replace(R.id.contentFragment,SharedDocumentsFragment()).commit()
			}
			R.id.nav_shared_folder -> {
				supportFragmentManager.beginTransaction().replace(R.id.contentFragment,SharedFolderFragment()).commit()
			}
		}

		// The drawer closes for every item, including ids not matched above.
		drawer_layout.closeDrawer(GravityCompat.START)
		return true
	}

	override fun getLayout(): Int {
		return R.layout.activity_home_nav
	}
	fun exitDialog(){
		val builder = AlertDialog.Builder(this)
		// Choosing OK ends the app's task. On Lollipop and later, finishAndRemoveTask also removes
		// it from recents. Earlier versions use finishAffinity, which finishes this activity and
		// those below it in the same affinity. Choosing Cancel only dismisses the dialog.
		builder.setMessage(resources.getString(R.string.exit_app)) .setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener {
				di, i ->
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				finishAndRemoveTask()
			} else{
				finishAffinity()
			}
		}) .setCancelable(true) .setNegativeButton(resources.getString(R.string.cancel), DialogInterface.OnClickListener {
			di, i -> di.cancel()
		})
		builder.show()
	}

	fun getMyFoldersRequest(){

		val getMyFoldersREquest= GetMyFoldersRequest(applicationContext)
		var userId=SharedPreferenceHelper(applicationContext).userInfo.userId
		getMyFoldersREquest.userId = userId
		getMyFoldersREquest.setListener(object :
			ResponseDataListener {
			// Even on failure, the workspace submenu is built from whatever folders were stored
			// earlier.
			override fun onError(message: String) {
				Log.d("zzzz", "getMyFoldersRequest err>> "+message)
				initialMyWorkSpace()
			}

			override fun onResponse(jsonObject: String) {
				// A blank response neither stores folders nor builds the submenu.
				if(!jsonObject.trim().length.equals(0)) {
					// Parsing into JSONArray first throws JSONException unless the body is a JSON
					// array. Gson then maps its text to MyFolder objects.
					var jsonarray=JSONArray(jsonObject)
					val listType=object : TypeToken<ArrayList<MyFolder>>(){}.type
					val arrayMyFolders=Gson().fromJson<ArrayList<MyFolder>>(jsonarray.toString(),listType)
					var sharedPreferenceHelper=SharedPreferenceHelper(applicationContext)
					sharedPreferenceHelper.storeMyWorkspace(arrayMyFolders)
					initialMyWorkSpace()
				}
			}
		})
		getMyFoldersREquest.execute()
	}


	fun initialMyWorkSpace(){
		val myFolders= SharedPreferenceHelper(applicationContext).loadMyWorkspace()
		// Each call adds a new submenu. Both the error path and the success path call this, so
		// every call adds another workspace section.
		val submeu=findViewById<NavigationView>(R.id.nav_view).menu.addSubMenu(getString(R.string.my_workspace))
		submeu.setGroupCheckable(0,true,true)
		for(i in 0 until myFolders.size){
			// The folder id becomes the menu item id, and the list index sets its order.
			val subMenuItem=submeu.add(0,myFolders[i].folderId,i,myFolders[i].folderName)
			subMenuItem.setIcon(R.drawable.ic_my_folder)
			subMenuItem.setOnMenuItemClickListener(object: MenuItem.OnMenuItemClickListener {
				override fun onMenuItemClick(item: MenuItem): Boolean {
					// The listener captures index i and reads the folder list loaded when the menu
					// was built. A later change to the stored workspace does not affect it.
					supportFragmentManager.beginTransaction().replace(R.id.contentFragment,MyWorkSpaceEachFolderDocumentFragment().newInstance(myFolders[i].folderId,myFolders[i].folderName)).commit()
					item.isChecked=true
					item.isCheckable=true
					drawer_layout.closeDrawer(GravityCompat.START)
					return true
				}
			})
		}
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onRestart() {
		super.onRestart()
	}
}
