/*
 * Shows a full-screen dialog with the details of one shared document. newInstance copies the name,
 * size, office, category and sharing date from a SharedDocuments into the argument Bundle under
 * string keys. onStart reads those same keys back into the layout's text views, so both sides must
 * keep key names and value types in step. The Done button dismisses the dialog, and it is
 * cancelable.
 */
package com.garvitra.department.digitallibraryit.digitallibrary.Fragments.dialogs

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.garvitra.department.digitallibraryit.digitallibrary.R
import com.garvitra.department.digitallibraryit.digitallibrary.models.SharedDocuments
import com.garvitra.department.digitallibraryit.digitallibrary.utils.Utils

import org.apache.commons.io.FileUtils

class InfoDisplayDialogFragment : DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the full-screen theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_fragment_display_info, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null)
        {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Stretches the dialog window to fill the screen both ways and anchors it to the
            // bottom edge.
            dialog.window.setLayout(width, height)
            dialog.window.setGravity(Gravity.BOTTOM)
        }

        // Text is filled in onStart, so it is set again each time the dialog becomes visible. The
        // !! on view and arguments throws if the fragment was not built through newInstance or has
        // no view yet.
        view!!.findViewById<TextView>(R.id.txtFileName).text = arguments!!.getString("fileName")
        // The size is stored as an Int count of bytes and widened to Long for formatting; for
        // example 2048 shows as 2 KB.
        view!!.findViewById<TextView>(R.id.txtFileSize).text = FileUtils.byteCountToDisplaySize(arguments!!.getInt("fileSize").toLong())
        view!!.findViewById<TextView>(R.id.txtOfficeName).text = arguments!!.getString("office")
        view!!.findViewById<TextView>(R.id.txtCategory).text=arguments!!.getString("category")
        // The sharing date must be present, since the !! throws on a missing value, before
        // Utils.convertDateFormat reformats it.
        view!!.findViewById<TextView>(R.id.txtSharingDate).text=Utils.convertDateFormat(arguments!!.getString("sharingDate")!!)

        view!!.findViewById<Button>(R.id.done).setOnClickListener {
            dialog.dismiss()
        }
    }


    fun newInstance(document: SharedDocuments): InfoDisplayDialogFragment{
        var fragment = InfoDisplayDialogFragment()
        var args = Bundle()
        // These keys are the ones onStart reads; the size goes in with putInt to match getInt
        // there.
        args.putString("fileName",document.doucument.name)
        args.putInt("fileSize",document.doucument.size)
        args.putString("office", document.fromOffice.officeName)
        args.putString("category",document.doucument.type.name)
        args.putString("sharingDate",document.sharingDate)
        fragment.arguments=args
        fragment.isCancelable = true
        return fragment
    }

}
