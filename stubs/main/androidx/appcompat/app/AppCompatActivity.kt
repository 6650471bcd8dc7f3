// Stand-in for androidx.appcompat's AppCompatActivity (Google's Maven is not reachable here):
// a plain Activity that applies the locale chosen through AppCompatDelegate when it is created.
package androidx.appcompat.app

import android.app.Activity
import android.content.Context

open class AppCompatActivity : Activity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppCompatDelegate.wrap(newBase))
    }
}
