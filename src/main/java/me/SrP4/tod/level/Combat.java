/*
 * Computes how much HP the player loses fighting a monster, from the player's stats, two player
 * items and the monster's special abilities. Results are cached per monster in a static map. A
 * cached value ignores later changes to the player's stats or items, so clear() has to run before
 * such changes count. A result of 1000000 means the fight cannot be won.
 */
package me.SrP4.tod.level;

import android.support.annotation.RequiresApi;

import java.util.HashMap;

/**
 * 战斗相关类
 *
 */

@RequiresApi(api = 21)
public class Combat {
    private static HashMap<Monster, Integer> damagemap = new HashMap<>();

    /**
     * 计算对于某怪物的伤害值
     *
     * @param player 玩家实例
     * @param monster 怪物实例
     * @return 伤害值,如果规定战斗无法取胜则为100万
     */
    public static int calculateDamage(Player player, Monster monster) {
        if (damagemap.containsKey(monster)) {
            return damagemap.get(monster);
        } else {
            // On a miss the value is stored before it is returned, so later calls for the same
            // monster skip calculate.
            damagemap.put(monster, calculate(player, monster));
            return calculate(player, monster);
        }
    }
    private static int calculate(Player player,Monster monster) {
        //玩家
        int php = player.get("stat.hp");
        int pdef = player.get("stat.defense");
        int patk = player.get("stat.attack");
        int pturn = player.get("stat.turn");
        int psuck = 0;
        if (player.get("item.superlifesec1") >= 1)
            psuck = 25;
        //怪物
        int ehp = monster.hp;
        int eatk = monster.attack;
        int edef = monster.defense;
        int eturn = 1;
        int efirst = 0;
        int esuck = 0;
        int efirm = 0;
        int ecut = 0;
        int ecutdamage = 0;
        int erebound = 0;
        int erebounddamage = 0;
        int eboom = 0;
        int ehate = 0;
        //怪物特殊能力
        if (monster.getspecial(3) != -1) {
            // Each special is tested against -1; for abilities 3, 8, 10 and 15 the value returned
            // is used as the parameter.
            esuck = monster.getspecial(3);
        }
        if (esuck != 0 && player.get("item.silversword") >= 1) {
            patk = patk * 2;
        }
        if (monster.getspecial(4) != -1) {
            // Ability 4 raises the monster's defense to one below the player's attack when that is
            // higher, and writes it into monster.defense, so the change stays on the monster.
            efirm = player.get("stat.attack") - 1;
        }
        if (monster.getspecial(5) != -1) {
            efirst++;
        }
        if (monster.getspecial(7) != -1) {
            pdef = 0;
        }
        if (monster.getspecial(8) != -1) {
            eturn = monster.getspecial(8);
        }
        if (monster.getspecial(10) != -1) {
            ecut = monster.getspecial(10);
        }
        if (monster.getspecial(13) != -1) {
            // Ability 13 copies the player's attack and defense onto the monster object itself,
            // not only into the locals.
            monster.attack = player.get("stat.attack");
            monster.defense = player.get("stat.defense");
            eatk = player.get("stat.attack");
            edef = player.get("stat.defense");
        }
        if (monster.getspecial(15) != -1) {
            erebound = monster.getspecial(15);
        }
        if (monster.getspecial(21) != -1) {
            ehate = player.get("enemy.hate");
        }
        if (monster.getspecial(19) != -1) {
            // Ability 19 takes half the player's HP off the monster up front, and later adds the
            // same amount to the damage taken.
            eboom = php / 2;
            ehp = ehp - eboom;
        }
        int zhansha;
        if (efirm > monster.defense) {
            edef = efirm;
            monster.defense = efirm;
        }
        // With drain, the monster's HP is raised by the drain from any first strikes and one
        // player hit is applied here. efirst is then incremented, so that hit is answered by one
        // more monster strike. The player's attack is then cut by one strike's drain.
        if (esuck != 0) {
            ehp = ehp + efirst * esuck * (eatk - pdef) / 100 * eturn;
            zhansha = patk - edef;
            ehp = ehp - zhansha;
            if (ehp < 0)
                ehp = 0;
            efirst++;
            if (eatk > pdef) {
                patk = patk - (eatk - pdef) * esuck / 100 * eturn;
            }
        }
        if (patk > edef) {
            // Counts the monster's counterattacks; the player strikes first, so this is
            // hits-to-kill minus one. E.g. ehp=100 at 10 damage per round gives 10, which divides
            // exactly, so 9; ehp=105 gives 10.
            int eatimes = ehp / ((patk - edef) * pturn);
            if (ehp % ((patk - edef) * pturn) == 0 && eatimes != 0)
                eatimes--;
            // The drain item heals 25 percent of all damage the player deals, capped at the
            // monster's HP; e.g. 10 rounds of 10 damage heal 25.
            int psuckhp = (patk - edef) * pturn * (eatimes + 1) * psuck / 100;
            if (psuckhp < 0)
                psuckhp = 0;
            if (psuckhp > ehp)
                psuckhp = ehp;
            // Each of the player's hits reflects erebound percent of its damage.
            if (erebound != 0 && patk > edef)
                erebounddamage += (eatimes + 1) * pturn * (patk - edef) * erebound / 100;
            // Scales counterattacks by the monster's strikes per round and adds any strikes it
            // gets first; a monster already at 0 HP strikes no times.
            eatimes = eatimes *eturn + efirst;
            if (ehp <= 0)
                eatimes = 0;
            if (ecut != 0) {
                int cutdef = player.get("stat.defense");
                // Each strike after the first lowers defense by ecut percent of what remains,
                // using integer division. E.g. defense 100, ecut 10 and three strikes add 10 and
                // then 19, 29 in total.
                for (int cuttime = eatimes;cuttime >= 2;cuttime--) {
                    cutdef = (100 - ecut) * cutdef / 100;
                    ecutdamage += pdef - cutdef;
                    if (pdef > eatk)
                        ecutdamage -= pdef - eatk;
                }
            }
            int accumulate;//how much damage the player has taken
            if (eatk > pdef)
                accumulate = ((eatk - pdef) * eatimes + ecutdamage + erebounddamage + eboom + ehate);
            else
                accumulate = (ecutdamage + erebounddamage + eboom + ehate);
            // The zero clamp comes before the drain heal is subtracted, so the result can be
            // negative when the heal exceeds the damage.
            if(accumulate < 0)
                accumulate = 0;
            accumulate = accumulate - psuckhp;
            if (accumulate > 1000000)
                return 1000000;
            return accumulate;
        }
        // Reached when the player's attack does not exceed the monster's defense, which is
        // reported as unwinnable.
        return 1000000;
    }

    public static void clear() {
        damagemap = new HashMap<>();
    }
}
