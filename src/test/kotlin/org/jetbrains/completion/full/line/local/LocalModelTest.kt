package org.jetbrains.completion.full.line.local

import com.intellij.lang.Language
import com.intellij.psi.PsiFile
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis
import org.jetbrains.completion.full.line.local.generation.model.ModelSession
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.model.remote.GrpcModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.processor.PrefixConstraint
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineCompletionsGenerator
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File

class LocalModelTest {
    private val vocab = File(javaClass.getResource("/full-line-vocab.txt")!!.toURI())
    private val server = File("stubs/native-server")
    private val config = FullLineGenerationConfig()

    @Test
    fun `the factory's generator completes a line from the file's own context`() = runBlocking {
        val generator = CompletionModelFactory.createFullLineCompletionModel(
            LocalModelDescriptor(), vocab, vocab, server, File("stubs/native-server.sha256"),
            { _, _, _ -> }, { }, LocalInferenceParameters(),
        )
        try {
            val text = "fun greet(name: String) = println(name)\n\nfun main() {\n    greet(\"World\")\n    gre"
            val file = PsiFile("Greet.kt", Language("kotlin"), text)
            generator.warmUpCache(file, text.length, config)
            val completions = generator.generate(file, text.length, "", "gre", config, GenerationProgress())
            assertEquals("greet(\"World\")", completions.first().text)
        } finally {
            generator.shutdown()
        }
    }

    @Test
    fun `a server that does not match its sign file is not launched`() {
        val sign = File.createTempFile("native-server", ".sha256").apply { writeText("00".repeat(32)); deleteOnExit() }
        val model = GrpcModelSessionWrapper(vocab, server, sign, LocalModelDescriptor(), LocalInferenceParameters(), { })
        assertThrows<SecurityException> { model.launch() }
    }

    @Test
    fun `the prefix constraint keeps only the tokens that fit the held-back prefix`() {
        val tokenizer = FullLineTokenizer(listOf("r", "re", "ret", "return", "e", "x"))
        val logProbs = listOf(DoubleArray(6), DoubleArray(6))
        val hypotheses = listOf(Hypothesis(emptyList(), emptyList(), 0.0, "re"), Hypothesis(emptyList(), emptyList(), 0.0, ""))
        PrefixConstraint(TokenizerTrie(tokenizer), tokenizer.vocabIds).process(hypotheses, logProbs)
        assertEquals(listOf("r", "re", "ret", "return"), tokenizer.vocabIds.filter { logProbs[0][it].isFinite() }.map(tokenizer::decode))
        assertEquals(6, logProbs[1].count { it.isFinite() })
    }

    @Test
    fun `trim cuts at the line end, mergePrefixes rebuilds the typed prefix`() {
        val generator = FullLineCompletionsGenerator(NoModel, FullLineTokenizer.load(vocab)) { _, _, _ -> }
        assertEquals("foo(1)", generator.trim("foo(1)\nbar()", config))
        assertEquals("foo.bar()", generator.mergePrefixes("bar()", "foo.ba", "ba"))
        assertEquals("bar()", generator.mergePrefixes("  bar()", "ba", "  ba"))
    }

    @Test
    fun `the stash regex cuts a suggestion after its last whole word or symbol`() {
        fun stash(text: String) = config.stashRegex.findAll(text).lastOrNull()?.let { text.substring(0, it.range.last + 1) }
        assertEquals("greet(\"World\")", stash("greet(\"World\")\n    gr"))
        assertEquals("println(\"", stash("println(\"Hel"))
        assertEquals("val x =", stash("val x = fo"))
        assertEquals(null, stash("  foo"))
    }

    private object NoModel : ModelSessionWrapper {
        override fun getMaxContextSize() = 0

        override suspend fun <T> session(config: FullLineGenerationConfig, block: suspend ModelSession.() -> T): T = error("no model")

        override fun shutdown() = Unit
    }
}
