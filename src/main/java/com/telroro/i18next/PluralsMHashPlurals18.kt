/*
 * Sends 0 to Plurals.getInt for endings in 1 except 11, 1 for endings 2–4 outside 10–19, else 2.
 * For example, 21→0, 12→2, 25→2.
 */
package com.telroro.i18next

private object PluralsMHashPlurals18 : PluralRule(1, { n -> 
        Plurals.getInt(
            if (((n % 10) == 1) && ((n % 100) != 11))
                0
            else if (((n % 10) in 2..4) && !((n % 100) in 10..19))
                1
            else
                2
        )
})
