/*
 * Kotlin relevance provider given the inline filter model's two fixed names.
 */
package org.jetbrains.completion.full.line.kotlin.relevance.models

class KotlinInlineFilterModelProvider :
    KotlinRelevanceModelProvider("kotlin_inline_filter_model_features", "kotlin_inline_filter_model")
