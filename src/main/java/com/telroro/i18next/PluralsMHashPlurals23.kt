/*
 * Sends 0 for 1, 1 for 2, and 3 for 8 or 11. Every other count, 0 included, sends 2 to
 * Plurals.getInt.
 */
package com.telroro.i18next

private object PluralsMHashPlurals23 : PluralRule(1, { n -> 
        Plurals.getInt(
            if (n == 1)
		0
            else if (n == 2)
		1
            else if ((n == 8) || (n == 11))
		3
            else
		2
        )
})
