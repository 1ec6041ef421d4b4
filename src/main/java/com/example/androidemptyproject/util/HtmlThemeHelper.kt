/*
 * Turns app color resources into CSS hex strings and wraps an article body into a full HTML page
 * styled with them. colorHex resolves a resource against the given context and keeps only its RGB
 * part. wrapArticleHtml resolves seven colors, puts a placeholder paragraph in place of a blank
 * body, and interpolates both into a template. The template sets a fixed decorative layer behind a
 * centred article card. pageBackgroundHex is public and gives the same value the template uses as
 * its page background.
 */
package com.example.androidemptyproject.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.example.androidemptyproject.R

/** 将正文包装为与 App 配色一致的 HTML */
object HtmlThemeHelper {

    /**
     * Returns the mist color as #RRGGBB, the same string wrapArticleHtml puts in body background.
     */
    fun pageBackgroundHex(context: Context): String = colorHex(context, R.color.mist)

    private fun colorHex(context: Context, colorRes: Int): String {
        // ContextCompat.getColor returns a packed ARGB int resolved for this context's
        // configuration.
        val value = ContextCompat.getColor(context, colorRes)
        // The mask drops the alpha byte, and %06X zero-pads to six uppercase digits: 0x800000FF
        // becomes 0x0000FF and then "#0000FF". Alpha is lost, so a translucent resource comes out
        // opaque.
        return String.format("#%06X", 0xFFFFFF and value)
    }

    /**
     * The body is inserted as raw HTML with no escaping, so any markup in it is rendered as
     * markup.
     */
    fun wrapArticleHtml(context: Context, body: String): String {
        // Taking the background through pageBackgroundHex keeps it identical to what that function
        // returns to callers.
        val background = pageBackgroundHex(context)
        // ink is used plain for text and also with two-digit alpha suffixes in the template.
        val ink = colorHex(context, R.color.ink)
        val inkMuted = colorHex(context, R.color.ink_muted)
        val leaf = colorHex(context, R.color.leaf)
        val bloom = colorHex(context, R.color.bloom)
        val dew = colorHex(context, R.color.dew)
        val chipSelected = colorHex(context, R.color.chip_bg_selected)

        // isBlank treats empty and whitespace-only bodies alike, so both show the placeholder
        // paragraph.
        val content = if (body.isBlank()) {
            "<p>暂无正文</p>"
        } else {
            body
        }
        // Suffixes such as ${ink}1A join an alpha byte to the colour, giving an eight-digit
        // #RRGGBBAA value; this works only because colorHex always yields exactly six digits. For
        // example, 1A is 26/255 (about 10% opacity), 0D about 5% and 22 about 13%. The .deco layer
        // is fixed, has pointer-events none and z-index 0, while .article is relative with z-index
        // 1. As a result the shapes stay behind the card and don't catch taps. trimIndent strips
        // the shared leading indentation from every template line.
        return """
            <!DOCTYPE html><html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1"/>
            <style>
            html,body{margin:0;padding:0;}
            body{
              background:$background;
              font-size:15px;
              line-height:1.65;
              color:$ink;
              font-family:system-ui,-apple-system,sans-serif;
            }
            .deco{
              position:fixed;
              inset:0;
              pointer-events:none;
              z-index:0;
              overflow:hidden;
            }
            .deco .bubble{
              position:absolute;
              border-radius:999px;
              opacity:.14;
            }
            .deco .b1{
              width:140px;height:140px;
              top:-36px;right:-24px;
              background:$dew;
              border:2px solid $leaf;
            }
            .deco .b2{
              width:96px;height:96px;
              top:28%;left:-32px;
              background:$chipSelected;
              border-radius:32px;
              transform:rotate(-12deg);
            }
            .deco .b3{
              width:72px;height:72px;
              bottom:18%;right:12px;
              background:$bloom;
              opacity:.18;
            }
            .deco .b4{
              width:200px;height:200px;
              bottom:-80px;left:-60px;
              background:transparent;
              border:3px solid $bloom;
              opacity:.22;
            }
            .deco .line{
              position:absolute;
              height:2px;
              background:linear-gradient(90deg,transparent,$leaf,transparent);
              opacity:.2;
              left:8%;right:8%;
            }
            .deco .line1{top:22%;}
            .deco .line2{bottom:32%;}
            .deco .dot-grid{
              position:absolute;
              width:120px;height:120px;
              top:55%;right:6%;
              opacity:.12;
              background-image:radial-gradient($leaf 1.5px,transparent 1.5px);
              background-size:14px 14px;
            }
            .article{
              position:relative;
              z-index:1;
              padding:12px 14px 28px;
              max-width:720px;
              margin:0 auto;
            }
            .article-inner{
              background:rgba(255,251,252,.92);
              border:1px solid ${ink}1A;
              border-radius:16px;
              padding:14px 16px;
              box-shadow:0 8px 24px ${ink}0D;
            }
            .article-inner p{margin:.6em 0;}
            .article-inner h1,.article-inner h2,.article-inner h3{
              color:$leaf;
              margin:1em 0 .5em;
              line-height:1.35;
            }
            .article-inner img{
              max-width:100%;
              height:auto;
              border-radius:12px;
            }
            .article-inner table{
              border-collapse:collapse;
              width:100%;
              margin:.8em 0;
              font-size:14px;
            }
            .article-inner td,.article-inner th{
              border:1px solid ${ink}22;
              padding:8px;
            }
            .article-inner th{
              background:$chipSelected;
              color:$ink;
            }
            .article-inner a{color:$leaf;}
            .article-inner blockquote{
              margin:12px 0;
              padding:10px 14px;
              border-left:4px solid $bloom;
              background:${bloom}1A;
              border-radius:0 12px 12px 0;
              color:$inkMuted;
            }
            </style></head>
            <body>
            <div class="deco" aria-hidden="true">
              <div class="bubble b1"></div>
              <div class="bubble b2"></div>
              <div class="bubble b3"></div>
              <div class="bubble b4"></div>
              <div class="line line1"></div>
              <div class="line line2"></div>
              <div class="dot-grid"></div>
            </div>
            <div class="article">
              <div class="article-inner">
                $content
              </div>
            </div>
            </body></html>
        """.trimIndent()
    }
}
