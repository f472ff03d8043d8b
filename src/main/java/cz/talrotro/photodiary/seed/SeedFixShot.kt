/*
 * Fixed seed content: a constant list of four photography situations, each with ready-made
 * shooting cards. A card holds exposure ranges, light setup, posing tips, phrases to say to the
 * subject, notes and tags. The lists are built only from SeedSituation and SeedCard values, and
 * nothing here touches the database, so the code that reads situations decides how they are
 * stored. Any field a card leaves out falls back to the SeedCard default, which is an empty string
 * or an empty tag list.
 */
package cz.talrotro.photodiary.seed

/**
 * As a Kotlin object, the list is built once, on first access to SeedFixShot, and is then shared
 * by every caller. It is typed as a read-only List, so callers cannot add or remove entries
 * through this reference.
 */
object SeedFixShot {
    /**
     * The situations hold 3, 2, 1 and 1 cards, seven in total, and their four titles are distinct.
     * No card sets cameraNote, and the second card under "Pár" omits notes, so those fields stay
     * empty strings. Exposure values are free-form text: ranges use an en dash, one shutter ends
     * in a plus sign, and the "První tanec" card packs two shutter alternatives into one string,
     * so none can be read as numbers without parsing. Tags such as "portrét" and "interiér" repeat
     * across cards, but never within one card's list.
     */
    val situations: List<SeedSituation> = listOf(
        SeedSituation(
            title = "Portrét – 1 osoba",
            cards = listOf(
                SeedCard(
                    title = "Okno – jemný portrét (45°)",
                    aperture = "f/2.0–f/2.8",
                    shutter = "1/200–1/500",
                    iso = "200–800",
                    light = "Okno z boku, model/ka ~1 m od okna, hlava lehce k oknu.",
                    poses = "Brada mírně dolů. Ramena od uší. Ruce lehce do vlasů / na klíční kost.",
                    phrases = "Zkus jen klidně dýchat… super. Teď zavři na vteřinu oči a otevři.",
                    notes = "Pozor na tvrdé stíny pod nosem – posuň blíž k oknu nebo použij odrazku.",
                    tags = listOf("okno","portrét","jemné","detail","interiér")
                ),
                SeedCard(
                    title = "Protisvětlo – silueta + odlesky",
                    aperture = "f/2.8–f/4",
                    shutter = "1/500+",
                    iso = "100–400",
                    light = "Slunce za hlavou, hledej okrajové světlo na vlasech.",
                    poses = "Profil, přechod z profilu do tříčtvrtečního, ruce do vlasů.",
                    phrases = "Udělej krok dopředu, zastav… teď jen otoč hlavu ke mně.",
                    notes = "Měř na obličej (spot) nebo přidej +0.3 až +1 EV podle situace.",
                    tags = listOf("protisvětlo","portrét","zlatá hodina","exteriér")
                ),
                SeedCard(
                    title = "Blesk do stropu – čistý look",
                    aperture = "f/2.8–f/4",
                    shutter = "1/160–1/200",
                    iso = "400–1600",
                    light = "Bounce do bílého stropu/šikminy, hlídej směr světla.",
                    poses = "Mírně natočit tělo 30°, hlava zpět na kameru, ruce v kapsách / volně.",
                    phrases = "Jen mi dej váhu na jednu nohu… super. Teď malý úsměv očima.",
                    notes = "Pozor na barevné stropy (zelená/žlutá) – radši difuzér/odrazka.",
                    tags = listOf("blesk","interiér","čisté","portrét")
                )
            )
        ),
        SeedSituation(
            title = "Pár",
            cards = listOf(
                SeedCard(
                    title = "Chůze kameře – přirozený smích",
                    aperture = "f/2.0–f/2.8",
                    shutter = "1/500",
                    iso = "100–800",
                    light = "Měkké světlo (stín, zataženo, zlatá hodina).",
                    poses = "Držet se za ruce, pohledy na sebe, pak na kameru.",
                    phrases = "Řekni jí něco, co ji rozesměje… a teď jen jděte pomalu ke mně.",
                    notes = "Dlouhé ohnisko (85/135) dělá hezké pozadí.",
                    tags = listOf("pár","pohyb","smích","exteriér")
                ),
                SeedCard(
                    title = "Čelo na čelo – klidný moment",
                    aperture = "f/1.8–f/2.8",
                    shutter = "1/200–1/500",
                    iso = "100–800",
                    light = "Okno / stín. Důležité: oči v jedné rovině.",
                    poses = "Čelo na čelo, ruce kolem pasu, jemně zavřít oči.",
                    phrases = "Jen se opřete čelem… a vnímejte jen sebe.",
                    tags = listOf("pár","jemné","detail","interiér","okno")
                )
            )
        ),
        SeedSituation(
            title = "Skupiny / rodina",
            cards = listOf(
                SeedCard(
                    title = "Skupina – trojúhelníky a výšky",
                    aperture = "f/4–f/5.6",
                    shutter = "1/200–1/400",
                    iso = "200–1600",
                    light = "Ideálně stín / velké okno, ať nemáš tvrdé stíny.",
                    poses = "Vytvoř 2–3 řady. Nejvyšší dozadu. Těla lehce k sobě.",
                    phrases = "Všichni blíž k sobě… super. Teď se jen koukněte na [jméno] a zasmějte se.",
                    notes = "Hlídáš ruce (kam s nimi) a aby nikdo nebyl schovaný.",
                    tags = listOf("skupina","rodina","organizace","interiér","exteriér")
                )
            )
        ),
        SeedSituation(
            title = "Svatba – momenty",
            cards = listOf(
                SeedCard(
                    title = "První tanec – pohyb + atmosféra",
                    aperture = "f/1.8–f/2.8",
                    shutter = "1/200 (ostré) / 1/30 (švenk)",
                    iso = "800–3200",
                    light = "Zkus bounce blesk + ambient, nebo LED světlo z boku.",
                    poses = "Drž se v kruhu kolem páru. Hlídej ruce a výrazy.",
                    phrases = "Ignorujte mě, jste jen vy dva.",
                    notes = "U švenku si nech jednu fotku “jistotu” ostrou.",
                    tags = listOf("svatba","pohyb","tanec","blesk","interiér")
                )
            )
        )
    )
}
