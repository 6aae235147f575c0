/*
 * The second step screen: Next opens DownloadActivity on top of this screen without finishing it,
 * and Back closes this screen through the default back handling.
 */
package com.obmetra.spidermods

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class Step2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_2)
        findViewById<Button>(R.id.buttonNext).setOnClickListener {
            startActivity(Intent(this, DownloadActivity::class.java))
        }
        // Back closes this step and returns to the previous screen.
        findViewById<Button>(R.id.buttonBack).setOnClickListener { super.onBackPressed() }
    }
}
