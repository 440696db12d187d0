package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView

/**
 * A class providing configuration for **Bobble Head** functionality.
 *
 * @property headChooserType A variable of type [ChooseHeadView.Type].
 * @property showRelationSelection A boolean representing if relation dialog is to be shown or not.
 * @property defaultBobbleHeadType An Integer representing the default **Bobble Head**
 * @property userGender A variable holding information for user's gender.
 * @property userAge A variable holding information for user's age.
 * @property seededMascotHeads An Integer variable representing the mascot heads to be used for showing selection screen's avatar. If not provided, user created heads will be used instead.
 *
 */
class BobbleHeadConfig {

    /**
     * By default the non-branded head chooser is used and the relation dialog is shown.
     */
    var headChooserType: ChooseHeadView.Type = ChooseHeadView.Type.NonBrandedType
    var showRelationSelection: Boolean = true
    var defaultBobbleHeadType:Int=2101

    /**
     * Gender and age stay null when the host does not provide them.
     */
    var userGender: String? = null
    var userAge: Int? = null
    /**
     * Null means no mascot heads are seeded.
     */
    var seededMascotHeads: Int? = null //pass here the number of mascot heads to be on the head selection screen, else user created heads will be used
}
