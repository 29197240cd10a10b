/*
 * Shows a full-screen image carousel to users who already have a username, and sends users without
 * one straight to LoginActivityV2. onCreate gives the Banner an image loader, then loadImage posts
 * an "ad_list" request. The returned pictures, sorted by orderid, are cached in Prefs under
 * "splash_page_image" before they reach the banner. If the request fails while offline, that
 * cached list is used instead; any other failure is logged and leads to login.
 */
package com.elrivia.ui.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.view.WindowManager
import android.widget.ImageView
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.bean.GuanggaoBean
import com.elrivia.database.UserManager
import com.elrivia.ui.LoginActivityV2
import com.elrivia.ui.R
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.ImageLoader
import com.elrivia.utils.byme.NetWork
import com.elrivia.utils.byme.Prefs
import com.elrivia.utils.log
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface

class SplashPageActivity : AppCompatActivity() {

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // A blank username skips the splash layout entirely, and finish() keeps Back from
        // returning here.
        if (UserManager.username.isBlank()) {
            val intent = Intent(this, LoginActivityV2::class.java)
            startActivity(intent)
            finish()
        } else {
            setContentView(R.layout.activity_splash)
            val banner = findViewById<Banner>(R.id.banner)
            banner.setBannerStyle(1)
            banner.setIndicatorGravity(6)
            banner.isAutoPlay(false)
            // displayImage receives each entry given to banner.update, so the picture strings are
            // loaded by their toString() value.
            banner.setImageLoader(object : ImageLoaderInterface<ImageView> {
                override fun displayImage(ctx: Context, source: Any, imageView: ImageView) {
                    ImageLoader.load(source.toString()).into(imageView)
                }

                override fun createImageView(ctx: Context): ImageView {
                    return ImageView(ctx)
                }
            })

            // The safe call means a layout without tv_login just has no skip button.
            findViewById<AppCompatTextView>(R.id.tv_login)?.setOnClickListener {
                startActivity(Intent(this@SplashPageActivity, LoginActivityV2::class.java))
                finish()
            }
            loadImage(banner)
        }

    }

    private fun loadImage(banner: Banner) {
        NiceOkFaker.post {
            formParameters(
                "action" to "ad_list",
                "classid" to 1,
            )
            mapStringResponse {
                JsonUtils.fromJson(it, GuanggaoBean::class.java).dataList
                    .sortedBy { it.orderid }.map { it.absPic }.also {
                        Prefs.put("splash_page_image", it.toJson())
                    }
            }
            mapError {
                // Offline: fall back to the cached image list
                if (NetWork.isAvailable())
                    throw it
                Prefs.getString("splash_page_image")?.let { cached ->
                    runCatching {
                        // runCatching turns an unreadable cache into null instead of an error.
                        JsonUtils.fromJson<List<String>>(cached, JsonUtils.getListType(String::class.java))
                    }.getOrNull()
                }
            }
            // The list is null when nothing is cached or the cache could not be read.
            onSuccess<List<String>?> {
                banner.update(it)
            }
            onError {
                log(error = it) { it.message }
                startActivity(Intent(this@SplashPageActivity, LoginActivityV2::class.java))
                finish()
            }
        }.request()
    }
}
