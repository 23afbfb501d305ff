package com.zenvitia.caoqiaocommunity.module;

/**
 * description:投票结果: the survey and its options as in MyLifeVoteDetail, with each option's votecount.
 * totalcount (top level) is the number of all votes cast.
 */
public class MyLifeVoteResult extends MyLifeVoteDetail {

    private int totalcount;

    public int getTotalcount() {
        return totalcount;
    }
}
