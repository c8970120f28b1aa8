/*
 * Sends 0 only when n is exactly 1. Otherwise it sends 1 for endings 2–4 outside 10–19, else 2, so
 * 21→2 and 22→1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals22 : PluralRule(1, { n -> 
        Plurals.getInt(
            if (n != 1)
		if (((n % 10) in 2..4) && !((n % 100) in 10..19))
                    1
		else
                    2
            else
		0
        )
})
