/*
 * Exercises the full-line completion plug-in end to end on small Kotlin and TypeScript sources:
 * the inline provider's suggestions, the popup contributor's elements, and the usage data that
 * inline requests leave behind. The companion sets the settings' paths before any test runs and
 * shuts the local completion down after all of them. The third test relies on shared state: a
 * freshly built usage-data object reports counts that only the provider's earlier calls on that
 * editor and file could have produced.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionProviderSpecificUsageData.InvocationDescriptor
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.platform.logs.FullLineInlineFeaturesData
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class StartTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun localModel() {
            // Runs once before every test, so each provider built in the tests reads these paths;
            // the model path reuses the vocabulary file.
            FullLineSettings.getInstance().settingsState.apply {
                tokenizerPath = "src/main/resources/full-line-vocab.txt"
                modelPath = tokenizerPath
                nativeServerPath = "stubs/native-server"
                nativeServerSignPath = "stubs/native-server.sha256"
            }
        }

        /**
         * Runs after all tests, so the local completion lives across them and is not restarted per
         * test.
         */
        @JvmStatic
        @AfterAll
        fun shutdown() = FullLineLocalCompletion.shutdown()
    }

    /**
     * The text ends mid-word on "Gree", so an offset of kotlin.length puts the caret right after
     * the typed prefix.
     */
    private val kotlin = "val greeter = Greeter(\"Hello\")\nval other = Gree"
    private val kotlinFile = PsiFile("src/Greeter.kt", KotlinLanguage.INSTANCE, kotlin)

    @Test
    fun `inline suggestions complete the line from the file's own context`() = runBlocking {
        val suggestions = FullLineInlineCompletionProvider().getSuggestions(Editor(Document(kotlin)), kotlinFile, kotlin.length)
        // Inline text continues what is typed: from the first line's "Greeter(\"Hello\")" only the
        // part after "Gree" is expected.
        assertTrue("ter(\"Hello\")" in suggestions, suggestions.toString())
    }

    @Test
    fun `the popup holds full-line elements, then the host's standard ones`() = runBlocking {
        // The single standard result "Greeter" stands for what the host's other contributors would
        // give.
        val result = CompletionResultSet(listOf(CompletionResult(LookupElement("Greeter"))))
        FullLineCompletionContributor().fillCompletionVariants(Editor(Document(kotlin)), kotlinFile, kotlin.length, result)
        val elements = result.elements.map { it.lookupString }
        // A popup element holds the whole line text, prefix included, unlike the inline suggestion
        // above.
        assertTrue("Greeter(\"Hello\")" in elements, elements.toString())
        // The standard element comes last, so full-line elements are added before the remaining
        // contributors' results.
        assertEquals("Greeter", elements.last())
    }

    @Test
    fun `the usage data counts what the inline requests did, then the context features once`() = runBlocking {
        val text = "const total = compute(1, 2);\nconst other = comp\n"
        val file = PsiFile("src/a.ts", JavascriptLanguage.INSTANCE, text)
        val editor = Editor(Document(text))
        val provider = FullLineInlineCompletionProvider()
        // indexOf finds the start of "comp" on the second line; adding its 4 characters puts the
        // caret right after it.
        val caret = text.indexOf("comp\n") + 4
        provider.getSuggestions(editor, file, caret)
        // A caret inside the call's arguments is expected to be reported as NOT_GOOD_LOCATION
        // rather than counted as started.
        provider.getSuggestions(editor, file, text.indexOf(", 2"))
        // UNDISPATCHED makes the request begin at once, so it counts as started before cancel
        // stops it; join waits for the cancellation to finish.
        launch(start = CoroutineStart.UNDISPATCHED) { provider.getSuggestions(editor, file, caret) }.apply { cancel() }.join()
        val settings = FullLineSettings.getInstance().settingsState
        // A 1 ms timeout makes this request time out; finally restores the value so later tests
        // get the usual limit.
        settings.timeoutMs = 1
        try {
            provider.getSuggestions(editor, file, caret)
        } finally {
            settings.timeoutMs = 10_000
        }

        val usage = FullLineInlineFeaturesData()
        // With no file in the descriptor, no usage data is given at all.
        assertEquals(emptyList<Any>(), usage.getAdditionalInvocationUsageData(InvocationDescriptor(editor, null)))
        val data = usage.getAdditionalInvocationUsageData(InvocationDescriptor(editor, file)).associate { it.field.name to it.data }
        assertEquals(listOf("NOT_GOOD_LOCATION"), data["inapplicable"])
        // Four calls, three started: the mid-line one is inapplicable, and the rest end as
        // finished, cancelled and timed out once each.
        assertEquals(listOf(3, 1, 1, 1), listOf("started", "finished", "finished_cancelled", "finished_timed_out").map { data[it] })
        assertEquals(1, (data["finished_times"] as List<*>).size)
        // items_proposed must be directly followed by context_features, with no other key between
        // them.
        assertEquals(listOf("items_proposed", "context_features"), data.keys.toList().let { it.subList(it.indexOf("items_proposed"), it.indexOf("context_features") + 1) })
        // A second read for the same editor and file no longer contains context_features, so those
        // features are reported once.
        assertTrue("context_features" !in usage.getAdditionalInvocationUsageData(InvocationDescriptor(editor, file)).map { it.field.name })
    }
}
