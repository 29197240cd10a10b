/*
 * Extracts the text of each PDF page on a background coroutine and stores it through
 * BookContentDao, skipping pages that already have stored content, so a repeated extraction only
 * parses the missing pages. extract launches the job, opens the reader and parser if none exist,
 * walks the pages and then sets isCompleted. The completion handler closes the reader and clears
 * the parser. close sets a flag that the page loop checks. A companion function instead writes
 * every page of one PDF to a text file synchronously.
 */
package com.elrivia.utils.byme

import com.elrivia.data.dao.BookContentDao
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy
import java.io.FileOutputStream
import java.io.PrintWriter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExtractPageContent(private val pdfName: String, private val pdfPath: String) {

    @Volatile
    private var isClosed = false

    @Volatile
    var isCompleted = false
        private set

    private var job: Job? = null
    private var reader: PdfReader? = null
    private var parser: PdfReaderContentParser? = null

    /**
     * parsePdf has no suspension points, so cancelling the job does not stop the loop; the
     * isClosed flag stops it before the next unsaved page.
     */
    fun close() {
        isClosed = true
        job?.cancel()
        // A running job closes the reader itself once its current page is done.
        if (job == null) reader?.close()
    }

    fun extract() {
        // Blocking file reads run on the IO dispatcher, and the handler logs any exception thrown
        // by the job.
        job = GlobalScope.launch(Dispatchers.IO + ExtractPageContentExceptionHandler(CoroutineExceptionHandler)) {
            if (parser == null) {
                reader = PdfReader(pdfPath)
                parser = PdfReaderContentParser(reader)
            }
            parsePdf(parser!!, reader!!.numberOfPages)
            isCompleted = true
        }
        // This handler runs on success, failure or cancellation, so the reader is closed in each
        // case. Clearing the parser makes the next extract open a fresh reader.
        job?.invokeOnCompletion { reader?.close(); parser = null }
    }

    private fun parsePdf(parser: PdfReaderContentParser, numberOfPages: Int) {
        for (pageNo in 1..numberOfPages) {
            // For a 10-page PDF with pages 1 to 4 already saved, only pages 5 to 10 are parsed.
            // iText numbers pages from 1.
            if (!BookContentDao.hasContent(pdfPath, pageNo)) {
                if (isClosed) return
                BookContentDao.save(
                    pdfName, pdfPath,
                    pageNo, parser.processContent(pageNo, SimpleTextExtractionStrategy()).resultantText
                )
            }
        }
    }

    companion object {

        const val PREFACE = "E:/Dr.Tierney临床诊治精要.pdf"
        const val RESULT = "E:/Dr.Tierney临床诊治精要.txt"

        /**
         * The output file is overwritten, and each page's text is followed by a line separator.
         * The nested finally blocks close the writer and then the reader, even when parsing
         * throws.
         */
        fun parsePdf(pdf: String, txt: String) {
            val reader = PdfReader(pdf)
            try {
                val parser = PdfReaderContentParser(reader)
                val writer = PrintWriter(FileOutputStream(txt))
                try {
                    val numberOfPages: Int = reader.numberOfPages
                    for (pageNo in 1..numberOfPages) {
                        writer.println(
                            parser.processContent(
                                pageNo,
                                SimpleTextExtractionStrategy()
                            ).resultantText
                        )
                    }
                    writer.flush()
                } finally {
                    writer.close()
                }
            } finally {
                reader.close()
            }
        }
    }
}
