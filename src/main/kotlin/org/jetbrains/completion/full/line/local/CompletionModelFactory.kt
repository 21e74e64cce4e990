/*
 * Builds a full-line completion generator by loading a tokenizer from disk, starting a gRPC-backed
 * model session against a native server, and combining both with a search diagnostic callback.
 */
package org.jetbrains.completion.full.line.local

import java.io.File

import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.model.remote.GrpcModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineCompletionsGenerator
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer

object CompletionModelFactory {

    suspend fun createFullLineCompletionModel(
        localModelDescriptor: LocalModelDescriptor,
        tokenizerPath: File,
        modelPath: File,
        nativeServerPath: File?,
        nativeServerSignPath: File?,
        diagnostic: SearchDiagnosticCallback,
        nativeServerDiagnosticCallback: NativeServerDiagnosticCallback,
        inferenceParameters: LocalInferenceParameters,
    ): FullLineCompletionsGenerator {
        val tokenizer = FullLineTokenizer.load(tokenizerPath)

        // Both native server paths are nullable in the signature but required here; requireNotNull
        // throws IllegalArgumentException if either is null, after the tokenizer has already been
        // loaded.
        val model = GrpcModelSessionWrapper(
            modelPath,
            requireNotNull(nativeServerPath),
            requireNotNull(nativeServerSignPath),
            localModelDescriptor,
            inferenceParameters,
            nativeServerDiagnosticCallback
        ).apply {
            // launch runs before the wrapper is handed to the generator, so the returned generator
            // receives an already launched session.
            launch()
        }

        return FullLineCompletionsGenerator(model, tokenizer, diagnostic)
    }
}
