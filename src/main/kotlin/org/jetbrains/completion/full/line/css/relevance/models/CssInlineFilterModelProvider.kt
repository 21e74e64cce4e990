/*
 * Hands the inline-filter feature and model identifiers to the CSS relevance provider base.
 */
package org.jetbrains.completion.full.line.css.relevance.models

class CssInlineFilterModelProvider :
    CssRelevanceModelProvider("ws_inline_filter_model_features", "ws_inline_filter_model")
