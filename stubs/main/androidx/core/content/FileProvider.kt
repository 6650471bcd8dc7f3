// Stand-in for androidx.core's FileProvider: only getUriForFile, which builds the content URI
// "content://<authority>/<name>" of a shared file.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

object FileProvider {
    @JvmStatic
    fun getUriForFile(context: Context, authority: String, file: File): Uri =
        Uri.Builder().scheme("content").authority(authority).appendPath(file.name).build()
}
