// Stand-in for the device's PDF renderer: android.graphics.pdf.PdfRenderer is native and
// Robolectric lacks it. These Robolectric shadows read the page count and page sizes from the PDF
// file and render plain pages, so that the reader's own code runs in tests and in the start.
// Registered in src/test/resources/robolectric.properties.
package org.valdevex.android.stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicBoolean
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var realRenderer: PdfRenderer

    /** Width and height in points of each page, in document order. */
    internal var pageSizes: List<Pair<Int, Int>> = emptyList()

    /** As on a device, one page at a time may be open, and the renderer closes with none open. */
    internal val pageOpen = AtomicBoolean(false)

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // The descriptor stays open: the caller closes it after the renderer.
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        val box = Regex("""/MediaBox\s*\[\s*[-\d.]+\s+[-\d.]+\s+([\d.]+)\s+([\d.]+)""")
        pageSizes = text.split(Regex("""/Type\s*/Page(?![a-zA-Z])""")).drop(1).map { page ->
            val size = box.find(page.substringBefore("endobj"))?.destructured
            size?.let { (w, h) -> w.toDouble().toInt() to h.toDouble().toInt() } ?: (612 to 792)
        }
    }

    @Implementation
    fun getPageCount(): Int = pageSizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        require(index in pageSizes.indices) { "Invalid page index" }
        check(pageOpen.compareAndSet(false, true)) { "Current page not closed" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        )
    }

    @Implementation
    fun close() {
        // Only an open page is checked here; the platform renderer also rejects a second close,
        // which this stub does not track.
        check(!pageOpen.get()) { "Current page not closed" }
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var size = 0 to 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.renderer = Shadow.extract(renderer)
        size = this.renderer.pageSizes[index]
    }

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    /** A plain page: the whole bitmap in one light paper colour. */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        // This ignores the clip, transform and mode, unlike the platform renderer, which draws the
        // page content through the transform and rejects a bitmap that is not ARGB_8888.
        destination.eraseColor(Color.rgb(0xF4, 0xEC, 0xD8))
    }

    @Implementation
    fun close() {
        renderer.pageOpen.set(false)
    }
}
