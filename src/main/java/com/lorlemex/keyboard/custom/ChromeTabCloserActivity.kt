/*
 * Shows its layout, copies the "share_url" intent extra into shareUrl, and then closes itself
 * straight away.
 */
package com.lorlemex.keyboard.custom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.viewbinding.ChromeTabCloserBinding

class ChromeTabCloserActivity : AppCompatActivity() {

    private lateinit var binding: ChromeTabCloserBinding
    var shareUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChromeTabCloserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        shareUrl = intent.getStringExtra("share_url")
        // Finishing inside onCreate ends the activity as soon as it has been created.
        finish()
    }


}
