package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play Games quests. A run sets the running {@link #quest}; it completes when
 * its milestone's event counts up to the target, and the registered listener hears of it. Claiming
 * it succeeds unless a run sets {@link #claimFails}.
 */
public class Quests {
	public Quest quest = null;
	public boolean claimFails = false;
	private QuestUpdateListener listener = null;
	private Quest completed = null;

	public interface ClaimMilestoneResult extends Result {
		Quest getQuest();
	}

	public interface LoadQuestsResult extends Result {
		QuestBuffer getQuests();
	}

	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		this.listener = listener;
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] selectors) {
		return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("selectors", selectors);
	}

	public void eventCounted(String eventId, int count) {
		Quest q = quest;
		if (q != null && listener != null && q.getCurrentMilestone().eventId.equals(eventId)
				&& count >= q.getCurrentMilestone().target) {
			quest = null;
			completed = q;
			listener.onQuestCompleted(q);
		}
	}

	/**
	 * Ignores both ids and hands back the last completed quest; Play Games claims the named
	 * milestone.
	 */
	public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, String questId, String milestoneId) {
		final Status status = new Status(claimFails ? 1 : 0);
		final Quest claimed = completed;
		return new PendingResult<ClaimMilestoneResult>(new ClaimMilestoneResult() {
			public Status getStatus() {
				return status;
			}

			public Quest getQuest() {
				return claimed;
			}
		});
	}
}
