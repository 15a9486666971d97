/*
 * Writes a skill's title2 and its uuid string into an Intent. invoke forwards to fillIntent so the
 * instance serves as an (Intent) -> Unit.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask

import android.content.Intent
import com.brasaria.liferpgtasks.model.Skill

class ReceivedSkillExtras(private val skill: Skill) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        fillIntent(intent)
    }

    fun fillIntent(intent: Intent) {
        intent.putExtra("received_skill_tag", skill.title2)
        intent.putExtra("received_skill_id_tag", skill.uuid.toString())
    }
}
