/*
 * Passes a tag and the current tags text to toggleTagCsv, then stores the result as the field's
 * new value.
 */
package cz.talrotro.photodiary.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/** Přepne tag [tag] v tag-CSV fieldu. */
private class TagToggle(private val tags: MutableState<TextFieldValue>) : (String) -> Unit {
    /**
     * A fresh TextFieldValue is built from the text only, so the previous selection and
     * composition are dropped.
     */
    override fun invoke(tag: String) { tags.value = TextFieldValue(toggleTagCsv(tags.value.text, tag)) }
}
