// The example: it plays the host IDE's part, and no more. It reads a source file with a <caret>
// marker, builds the stand-in file and editor, sets the model files' paths in the plug-in's
// settings, calls the plug-in's inline provider and popup contributor as the host would,
// and prints the suggestions, the popup's elements and the inline usage data.
package example

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionProviderSpecificUsageData.InvocationDescriptor
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.lang.css.CSSLanguage
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.platform.FullLineCompletionContributor
import org.jetbrains.completion.full.line.platform.FullLineInlineCompletionProvider
import org.jetbrains.completion.full.line.platform.FullLineLocalCompletion
import org.jetbrains.completion.full.line.platform.logs.FullLineInlineFeaturesData
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.kotlin.idea.KotlinLanguage
import java.io.File

private const val CARET = "<caret>"

private val LANGUAGES = mapOf("css" to CSSLanguage.INSTANCE, "ts" to JavascriptLanguage.INSTANCE, "tsx" to JavascriptLanguage.INSTANCE,
    "js" to JavascriptLanguage.INSTANCE, "kt" to KotlinLanguage.INSTANCE)

/** Arguments: the source file, then optionally the tokenizer, the model, the native server and its sign file. */
fun main(args: Array<String>) = runBlocking {
    val source = File(args[0])
    val marked = source.readText()
    val offset = marked.indexOf(CARET).also { require(it >= 0) { "No $CARET in $source" } }
    val text = marked.replace(CARET, "")
    val file = PsiFile(source.path, LANGUAGES[source.extension] ?: Language(source.extension), text)
    val editor = Editor(Document(text), offset)
    FullLineSettings.getInstance().settingsState.apply {
        tokenizerPath = args.getOrElse(1) { "src/main/resources/full-line-vocab.txt" }
        modelPath = args.getOrElse(2) { tokenizerPath!! }
        nativeServerPath = args.getOrElse(3) { "stubs/native-server" }
        nativeServerSignPath = args.getOrElse(4) { "$nativeServerPath.sha256" }
    }
    try {
        println("Inline suggestions:")
        FullLineInlineCompletionProvider().getSuggestions(editor, file, offset).forEach { println("  $it") }

        // The host's own contributors offer the file's words that start with the typed word.
        val typed = text.substring(0, offset).takeLastWhile { it.isLetterOrDigit() || it == '_' }
        val words = Regex("\\w+").findAll(text).map { it.value }.filter { it.startsWith(typed) && it != typed }.distinct()
        val result = CompletionResultSet(words.map { CompletionResult(LookupElement(it)) }.toList())
        FullLineCompletionContributor().fillCompletionVariants(editor, file, offset, result)
        println("Popup elements:")
        result.elements.forEach { println("  $it") }

        println("Usage data:")
        FullLineInlineFeaturesData().getAdditionalInvocationUsageData(InvocationDescriptor(editor, file)).forEach { println("  $it") }
    } finally {
        FullLineLocalCompletion.shutdown()
    }
}
