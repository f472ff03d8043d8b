/*
 * Lists the drawer destinations; each constant carries a fixed label string passed through its
 * constructor.
 */
package cz.talrotro.photodiary.ui.components

enum class DrawerDest(val label: String) {
    Search("Rychlé hledání"),
    Situations("Situace"),
    ManageSituations("Správa situací"),
    Tags("Správa tagů"),
    Filters("Správa přepínačů"),
    Seed("Import ukázky"),
    Export("Export"),
    Import("Import")
}
