/*
 * Sends 0 for 1 or 11, 1 for 2 or 12, and 2 for 3–10 or 13–19. Others, like 0 or 20, send 3.
 */
package com.telroro.i18next

private object PluralsMHashPlurals42 : PluralRule(1, { n -> 
        Plurals.getInt(
            if (n == 1 || n == 11)
		0
            else if (n == 2 || n == 12)
		1
            else if (n in 3..10 || n in 13..19)
		2
            else
		3
        )
})
