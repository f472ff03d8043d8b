package cz.talrotro.photodiary.ui.nav

/** Akce, která nic nedělá. */
internal val EmptyAction: () -> Unit = {}
