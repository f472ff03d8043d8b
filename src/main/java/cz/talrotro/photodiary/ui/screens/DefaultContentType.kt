/*
 * Returns null as the content type for any item passed in.
 */
package cz.talrotro.photodiary.ui.screens

private object DefaultContentType : (Any?) -> Nothing?  {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
