/*
 * Shows a full-screen dialog with the details of a file inside a sub-folder. Unlike the
 * shared-document dialog, newInstance takes the name, size, category, sharing date and uploader as
 * plain values and puts them in the argument Bundle under fixed keys. onStart then reads the same
 * keys into the layout's text views. The Done button dismisses it.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.Fragments.dialogs

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import org.apache.commons.io.FileUtils

class SubFolderInfoDisplayDialogFragment : DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the full-screen theme is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_fragment_display_info_sub_folder, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null)
        {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Only the size is changed; no gravity is set, so the window keeps the position the
            // theme gives it.
            dialog.window.setLayout(width, height)
        }

        // The fields are re-read from arguments on every onStart, and both arguments and view must
        // be non-null at this point.
        view!!.findViewById<TextView>(R.id.txtFileName).text = arguments!!.getString("fileName")
        // The Int byte count is widened to Long; 1048576 shows as 1 MB.
        view!!.findViewById<TextView>(R.id.txtFileSize).text = FileUtils.byteCountToDisplaySize(arguments!!.getInt("fileSize").toLong())
        view!!.findViewById<TextView>(R.id.txtUploadedBy).text = arguments!!.getString("uploadedBy")
        view!!.findViewById<TextView>(R.id.txtCategory).text=arguments!!.getString("category")
        // A missing date would throw at the !!, but newInstance takes sharingDate as a non-null
        // String, so it is always stored.
        view!!.findViewById<TextView>(R.id.txtSharingDate).text= Utils.convertDateFormat(arguments!!.getString("sharingDate")!!)

        view!!.findViewById<Button>(R.id.done).setOnClickListener {
            dialog.dismiss()
        }
    }


    fun newInstance(name:String,size:Int,category: String,sharingDate:String,uploadedBy:String )
            : SubFolderInfoDisplayDialogFragment{
        var fragment = SubFolderInfoDisplayDialogFragment()
        var args = Bundle()
        args.putString("fileName",name)
        // size must be a count of bytes, because onStart formats it as one.
        args.putInt("fileSize",size)
        args.putString("uploadedBy", uploadedBy)
        args.putString("category",category)
        args.putString("sharingDate",sharingDate)
        fragment.arguments=args
        fragment.isCancelable = true
        return fragment
    }

}
