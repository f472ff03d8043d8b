package cz.talrotro.photodiary.ui.screens

// Key pro filter-chip položku – samotný tag.
internal val FilterItemKey: (String) -> Any = { it }
