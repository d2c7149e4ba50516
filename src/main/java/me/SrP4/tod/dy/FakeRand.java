/*
 * Decides hits with a chance that rises after each miss, keeping per-object streak state in a
 * shared static list that gethit searches by reference identity and clear discards.
 */
package me.SrP4.tod.dy;

import java.util.ArrayList;
import java.util.Random;

public class FakeRand {
	// Base hit chance (out of 100000) for each 5-point step of the nominal chance
	protected static int[] Randarray={
	0,
	380,
	1475,
	3222,
	5570,
	8474,
	11895,
	15798,
	20155,
	24931,
	30210,
	36040,
	42265,
	48113,
	57143,
	66667,
	75000,
	82353,
	88889,
	94737,
	100000,
	};
	
	private static ArrayList<RandIndex> randindexs = new ArrayList<RandIndex>();
	
	public static boolean gethit(Object o,int randint){
		boolean z=true;
		Random random = new Random();
		for(int i=0;i<randindexs.size();i++){
			RandIndex judge = randindexs.get(i);
			// Objects are matched with ==, so equal but distinct objects get separate streaks, and
			// randint is ignored once an object is registered.
			if(judge.obj==o){
				int getint = random.nextInt(100000);
				if(getint<judge.getrand()){
					judge.randtimes = 1;
				}
				else{
					judge.randtimes++;
					z=false;
				}
				return z;
			}
		}
		RandIndex ri = new RandIndex(o, randint);
		randindexs.add(ri);
		int getint = random.nextInt(100000);
		if(getint<ri.getrand()){
			ri.randtimes = 1;
		}
		else{
			ri.randtimes++;
			z=false;
		}
		return z;
	}
	
	
	
	public static void clear(){
		randindexs = new ArrayList<RandIndex>();
	}
	
	private static class RandIndex{
		private Object obj;
		protected int randint;
		protected int randtimes;
		protected RandIndex(Object o,int inputrandint){
			this.obj=o;
			// Integer division picks the table entry, so 12 gives index 2 and a base of 1475;
			// inputs above 104 go past the table and throw.
			this.randint=Randarray[inputrandint/5];
			this.randtimes=1;
		}
		// Chance grows with each consecutive miss and resets on a hit
		protected int getrand(){
			return this.randint*this.randtimes;
		}
	}
}
