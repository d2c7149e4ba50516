/*
 * Runs a timed battle between the player and one monster, using static state shared by three entry
 * points. combat copies both sides' stats and arms the fight. fightting is then called repeatedly
 * and resolves the next action once enough time has passed since lastHit; on the first tick it
 * also builds per-battle modifiers from the monster's specials and the player's items.
 * showcombatui draws the panel every frame and, 600 ms after a win or a retreat, finishes the
 * battle by clearing flags and rolling stats back. Every effect pushes one line into a three-line
 * message log.
 */
package me.SrP4.tod.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;

import me.SrP4.tod.InputHandler;
import me.SrP4.tod.dy.FakeRand;
import me.SrP4.tod.level.Monster;
import me.SrP4.tod.level.Player;
import me.SrP4.tod.screen.Animation;
import me.SrP4.tod.screen.Art;
import me.SrP4.tod.screen.Font;
import me.SrP4.tod.screen.Screen;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Battle extends UI{
    /**
     * Set by combat and cleared when the battle finishes, either in the delayed cleanup in
     * showcombatui or in fightting when the player's hp reaches zero.
     */
    protected static boolean hascombat = false;
    /**
     * Pacing base: each resolved action advances it by gethitint instead of resetting it to the
     * clock, and fightting acts only once the clock is more than hitint past it.
     */
    private static long lastHit;
    /**
     * Stamped when a battle ends by win or retreat; showcombatui finishes the battle 600 ms after
     * it.
     */
    private static long lastWin;
    private static short hitint = 0;//战斗速度
    /**
     * -1 means the per-battle setup has not run yet, 0 is the player's side and 1 the monster's.
     */
    private static short turn = 0;
    private static Monster combatEntity;

    /**
     * Sum of the frame counts returned by playAnima during the current tick; reset at the start of
     * each tick and turned into extra wait by gethitint.
     */
    private static short animaframes = 0;//动画间隔
    /**
     * Milliseconds of wait per animation frame, so 4 frames give hitint + 200.
     */
    private static final short ONEFRAMEWAIT = 50;
    /**
     * Top-left of the battle panel; the player sits at STARTX + 92 and the monster at STARTX +
     * 316, the x offsets every animation call below uses.
     */
    private static final int STARTX = 192;
    private static final int STARTY = 114;

    /**
     * True between the end of a fight and the delayed cleanup; while set, fightting does nothing.
     */
    private static boolean ending = false;
    /**
     * Decides in the cleanup whether the monster's stats and the player's hp are rolled back.
     */
    private static boolean won = false;
    /**
     * When true Esc is ignored and the panel shows retreat as unavailable; combat sets it only for
     * a monster already flagged removed.
     */
    private static boolean cantescape = true;

    //战斗缓存参数
    private static String message1 = "";
    private static String message2 = "";
    private static String message3 = "";
    /**
     * Snapshots taken in combat, used to roll stats back after a retreat and as the base values
     * for revives and shield hits.
     */
    private static int oriehp;
    private static int orieatk;
    private static int oriedef;
    private static int oriphp;
    private static int oripatk;
    private static int oripdef;
    //怪物战斗力临时参数
    private static int ematk = 0;
    /**
     * Percent of the damage dealt to the player that the monster heals, from special 3.
     */
    private static int esuck = 0;
    /**
     * Monster attacks left before the turn passes back to the player; 1 unless special 8 gives a
     * count.
     */
    private static int eturn = 1;
    /**
     * Percent cut applied to the player's defense after each monster attack, from special 10.
     */
    private static int ecut = 0;
    /**
     * Defense floor from special 4, one below the player's attack, so a plain hit deals at most 1.
     */
    private static int efirm = 0;
    /**
     * Player attacks left in the current turn, refilled from stat.turn; combo and shield-hit procs
     * each add one.
     */
    private static int pturn = 0;
    /**
     * Percent of the player's damage healed back, 25 with item.superlifesec1.
     */
    private static int psuck = 0;
    /**
     * Percent of the player's damage reflected onto the player, from special 15.
     */
    private static int erebound = 0;
    /**
     * One-shot damage applied before any normal turn, half the player's hp at setup, from special
     * 19.
     */
    private static int eboom = 0;
    /**
     * One-shot damage equal to the player's enemy.hate value, applied before normal turns.
     */
    private static int ehate = 0;
    /**
     * Revives left; special 27 gives 9.
     */
    private static int eround = 0;

    /**
     * Marks the next player attack as the extra one granted by a combo proc; pattack uses it for
     * the message.
     */
    private static boolean pisatksec = false;
    /**
     * Marks the next player attack as a shield hit, whose damage comes from the starting defense
     * oripdef instead of attack.
     */
    private static boolean pisdefsec = false;

    /**
     * Arms a battle against monster; turn -1 makes the first fightting tick run the special setup
     * before any attack.
     */
    public static void combat(Player player, Monster monster, InputHandler input)
    {
        oriehp = monster.hp;
        orieatk = monster.attack;
        oriedef = monster.defense;

        oriphp = player.get("stat.hp");
        oripatk = player.get("stat.attack");
        oripdef = player.get("stat.defense");
        // Retreat is allowed by default; only a monster already marked removed blocks it.
        cantescape = false;

        Battle.player = player;
        hascombat = true;
        won = false;
        turn = -1;
        // Starting lastHit at the current time delays the first action until hitint has passed.
        lastHit = System.currentTimeMillis();
        combatEntity = monster;

        // Holds the player in place until the cleanup sets canmove back.
        player.canmove = false;

        if(monster.removed) {
            cantescape = true;
        }
    }

    //显示战斗信息
    protected static void showcombatui(Screen screen) {
        // Draws both sides' current stats each frame, so changes made by fightting show on the
        // next draw.
        screen.render(Art.battle, STARTX, STARTY);

        Font.middledraw(screen, "勇者", 284, STARTY + 14, new int[]{192, 224, 255, 255});

        Font.middledraw(screen, combatEntity.name, 506, STARTY + 14, new int[]{192, 224, 255, 255});
        screen.render(Art.sprites[14][12], 268, STARTY + 49);
        combatEntity.render(screen, 493, STARTY + 51);

        Font.draw(screen, "V S", 382, STARTY + 50, new int[]{255, 64, 64, 255});

        Font.draw(screen, "生命：" + combatEntity.hp, 438, STARTY + 90, new int[]{192, 224, 255, 255});
        Font.draw(screen, "攻击：" + combatEntity.attack, 438, STARTY + 110, new int[]{192, 224, 255, 255});
        Font.draw(screen, "防御：" + combatEntity.defense, 438, STARTY + 130, new int[]{192, 224, 255, 255});

        Font.draw(screen, "生命：" + player.get("stat.hp"), 211, STARTY + 90, new int[]{192, 224, 255, 255});
        Font.draw(screen, "攻击：" + player.get("stat.attack"), 211, STARTY + 110, new int[]{192, 224, 255, 255});
        Font.draw(screen, "防御：" + player.get("stat.defense"), 211, STARTY + 130, new int[]{192, 224, 255, 255});
        // The monster's special-ability text from getspecialstr.
        Font.draw(screen, combatEntity.getspecialstr(), 438, STARTY + 150, new int[]{192, 224, 255, 255});

        // The log scrolls upward, so message3 always holds the newest line.
        Font.draw(screen, message1, 208, STARTY + 170);
        Font.draw(screen, message2, 208, STARTY + 190);
        Font.draw(screen, message3, 208, STARTY + 210);

        if(cantescape) {
            Font.draw(screen, "无法撤退", 504, STARTY + 222, new int[]{192, 224, 255, 255});
        }else {
            Font.draw(screen, "撤退(Esc)", 504, STARTY + 222, new int[]{192, 224, 255, 255});
        }

        // The cleanup waits 600 ms after lastWin so the final message stays on screen, and it runs
        // from this draw call, not from fightting.
        if(ending)
            if(System.currentTimeMillis() - lastWin >= 600) {
                ending = false;
                hascombat = false;
                player.canmove = true;
                FakeRand.clear();
                message1 = "";
                message2 = "";
                message3 = "";
                // After a retreat the monster gets its starting stats back and any hp the player
                // gained is removed while damage taken is kept: with oriphp 500, 540 drops to 500
                // but 420 stays.
                if(!won) {
                    combatEntity.hp = oriehp;
                    combatEntity.attack = orieatk;
                    combatEntity.defense = oriedef;
                    if(player.get("stat.hp") > oriphp) {
                        player.put("stat.hp", oriphp);
                    }
                }

                // With special 16 the monster's hp is restored and the player's hp capped at its
                // start value even after a win.
                if(combatEntity.getspecial(16) != -1) {
                    combatEntity.hp = oriehp;
                }

                if(combatEntity.getspecial(16) != -1) {
                    if(player.get("stat.hp") > oriphp) {
                        player.put("stat.hp", oriphp);
                    }
                }

                // Undoes the attack doubling done at setup whenever special 3 and the silver sword
                // both apply.
                if(combatEntity.getspecial(3) != -1) {//战斗中途打断银剑的特殊处理
                    if(player.get("item.silversword") != 0) {
                        player.put("stat.attack", oripatk);
                    }
                }

                // Restores the defense worn down by special 10 during the fight.
                if(combatEntity.getspecial(10) != -1) {
                    player.put("stat.defense", oripdef);
                }
            }
    }

    /**
     * Each call, once the clock is more than hitint past lastHit, checks the player's death, then
     * the monster's death or revive, runs the first-tick setup, and then resolves either a
     * one-shot special or one normal attack for the side whose turn it is.
     */
    protected static void fightting(InputHandler input)
    {
        //是否结束战斗？
        if(!ending)
            if(input.escape.down && !(combatEntity.hp < 1 || cantescape))
                    fallback();
            else if(System.currentTimeMillis() - lastHit > hitint) {
                // Counts animation frames for this tick's action only.
                animaframes = 0;
                // A player at 0 hp ends the whole game through ending(110) instead of the delayed
                // battle cleanup.
                if(player.get("stat.hp") <= 0) {
                    hascombat = false;
                    player.canmove = true;
                    FakeRand.clear();
                    message1 = "";
                    message2 = "";
                    message3 = "";
                    player.getgame().ending(110);
                }else {
                    // Special 21 adds its value to enemy.hate each time such a monster drops to 0
                    // hp, revives included.
                    if(combatEntity.hp <= 0) {
                        if(combatEntity.getspecial(21) != -1) {
                            player.put("enemy.hate", player.get("enemy.hate") + combatEntity.getspecial(21));
                        }
                        // With no revives left the monster dies: it is removed, handed to
                        // solveevent, and ending stops further ticks until the cleanup.
                        if(eround < 1) {
                            // Beating the monster named 吸血鬼 with hp at or above its starting value
                            // sets fight.fangshaxxg.
                            if(combatEntity.name.equals("吸血鬼")) {
                                if(player.get("stat.hp") >= oriphp) {
                                    player.put("fight.fangshaxxg", 1);
                                }
                            }
                            won = true;
                            turn = -1;
                            lastWin = System.currentTimeMillis();
                            ending = true;
                            combatEntity.remove();
                            solveevent(combatEntity);
                            setmsg("战斗胜利！获得" + combatEntity.gold + "金币," + combatEntity.exp + "经验！");
                            return;
                        }
                        // A revive adds the starting stats onto the current ones: at -20 hp with
                        // oriehp 300 the monster returns with 280, and attack and defense grow by
                        // their starting values each time.
                        eround--;
                        combatEntity.hp += oriehp;
                        combatEntity.attack += orieatk;
                        combatEntity.defense += oriedef;
                        setmsg("怪物复活了");
                        animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima16");
                    }
                    // First-tick setup, once per battle; every modifier is reset here because the
                    // fields are static and would otherwise carry over from the previous fight.
                    if(turn == -1) {
                        //按照特殊能力计算战场参数
                        ematk = 0;
                        esuck = 0;
                        eturn = 1;
                        ecut = 0;
                        efirm = 0;
                        ehate = 0;
                        eboom = 0;
                        eround = 0;

                        pturn = player.get("stat.turn");
                        turn = 0;
                        psuck = 0;
                        erebound = 0;
                        pisatksec = false;
                        pisdefsec = false;

                        // The silver sword doubles the player's attack for the whole fight; the
                        // heals below and the cleanup take the bonus back out.
                        if(combatEntity.getspecial(3) != -1) {//银剑的特殊处理
                            if(player.get("item.silversword") != 0) {
                                player.put("stat.attack", player.get("stat.attack") * 2);
                            }
                            esuck = combatEntity.getspecial(3);

                        }
                        // Example: attack 100 and monster defense 60 raise defense to 99, so a
                        // plain hit deals 1.
                        if(combatEntity.getspecial(4) != -1) {
                            efirm = player.get("stat.attack") - 1;
                        }
                        if(efirm > combatEntity.defense) {
                            combatEntity.defense = efirm;
                        }
                        // Special 5 lets the monster act first.
                        if(combatEntity.getspecial(5) != -1) {
                            turn = 1;
                        }
                        // Special 7 makes the monster's damage its raw attack, ignoring the
                        // player's defense.
                        if(combatEntity.getspecial(7) != -1) {
                            ematk = combatEntity.attack;
                        }

                        if(combatEntity.getspecial(8) != -1) {
                            eturn = combatEntity.getspecial(8);
                        }

                        if(combatEntity.getspecial(10) != -1) {
                            ecut = combatEntity.getspecial(10);
                        }
                        // Copies the player's stats as they stand here, after any silver sword
                        // doubling.
                        if(combatEntity.getspecial(13) != -1) {
                            combatEntity.attack = player.get("stat.attack");
                            combatEntity.defense = player.get("stat.defense");
                        }
                        if(combatEntity.getspecial(15) != -1) {
                            erebound = combatEntity.getspecial(15);
                        }
                        if(combatEntity.getspecial(19) != -1) {
                            // Integer half of current hp: 301 gives 150.
                            eboom = player.get("stat.hp") / 2;
                        }
                        if(combatEntity.getspecial(21) != -1) {
                            ehate = player.get("enemy.hate");
                        }
                        if(combatEntity.getspecial(27) != -1) {
                            eround = 9;
                        }

                        if(player.get("item.superlifesec1") != 0) {
                            psuck += 25;
                        }

                    }
                    // Self-destruct and hate each take a whole tick before any normal turn and are
                    // zeroed so each fires once.
                    if(eboom != 0) {//如果怪物发生自爆
                        eboom(eboom);
                        eboom = 0;
                        lastHit += gethitint();
                    }else if(ehate != 0) {//怪物仇恨
                        ehate(ehate);
                        ehate = 0;
                        lastHit += gethitint();
                    }
                    else switch (turn) {//正常进行战斗
                        case 0://英雄攻击
                            // Monster hp before this attack, the cap for psuck healing.
                            int psuckmax = combatEntity.hp;
                            int dmg = player.get("stat.attack") - combatEntity.defense;

                            // A shield hit uses starting defense: oripdef 80 against monster
                            // defense 30 gives 50.
                            if (pisdefsec)
                                dmg = oripdef - combatEntity.defense;

                            //完美护卫
                            if (player.get("item.superlifesec2") != 0) {
                                // Spends 8% of current hp and adds 1.5 times that to damage: hp
                                // 1000 spends 80 for +120. The compound assignment narrows back to
                                // int.
                                int pexpand = (int) (player.get("stat.hp") * 0.08);
                                dmg += pexpand * 1.5;
                                if (pexpand > 0)
                                    psuperlifesec(pexpand);
                            }
                            // Clamped after the hp bonus, so a base of -50 with +120 still deals
                            // 70.
                            if (dmg < 0)
                                dmg = 0;

                            //战斗触发技能
                            if (player.get("item.magicsec") != 0 && FakeRand.gethit("pmagicsec", 20)) {//魔攻
                                dmg = player.get("stat.attack");
                                pmagicatk(dmg);
                            } else//战斗结果
                                pnormalatk(dmg);

                            // Adds 20% of attack, truncated, on every player attack: attack 33
                            // adds 6.
                            if (player.get("item.supermagicsec") != 0) {//完美魔攻
                                psupermagicsec((int) (player.get("stat.attack") * 0.2));
                            }
                            // Based on dmg as computed before the burst or miss roll in
                            // pnormalatk; integer percent, so 30 of 45 gives 13.
                            if (erebound != 0 && dmg != 0) {
                                int reboundhp = erebound * dmg / 100;
                                if (reboundhp != 0)
                                    ereboundhp(reboundhp);
                            }
                            // Parsed as (item and check) or pisatksec: a pending combo always
                            // reaches patksec, which clears it instead of granting another, so
                            // combos never chain.
                            if (player.get("item.atksec") != 0 && FakeRand.gethit("patksec", 50) || pisatksec) {//连击判定
                                patksec();
                            }
                            // Same grouping as the combo check, so a pending shield hit is always
                            // cleared here.
                            if (player.get("item.defsec") != 0 && FakeRand.gethit("pdefsec", 50) || pisdefsec) {//反击率
                                pdefsec();
                            }
                            if (player.get("item.lifesec") != 0 && FakeRand.gethit("plifesec", 30) && dmg != 0) {//吸血
                                // Counted apart from dmg, so the lifesteal below takes the bonus out once.
                                int lifehp = dmg;
                                // Takes out half the doubled attack, the silver sword bonus:
                                // attack 200 from 100 and dmg 150 heal 50.
                                if (combatEntity.getspecial(3) != -1 && player.get("item.silversword") != 0) {//处理获得银剑后打断的特殊事件
                                    lifehp -= player.get("stat.attack") / 2;
                                }
                                if (lifehp > 0)
                                    plifesec(lifehp);
                            }

                            // Lowers the monster's defense for later attacks in this battle.
                            if (player.get("item.superatksec") != 0 && FakeRand.gethit("superatksec", 20) && dmg != 0) {//攻防破除
                                psuperatksec(dmg);
                            }
                            // Heal percent with the silver sword bonus removed, capped at the
                            // monster's hp before the attack: psuck 25 on dmg 400 gives 100, cut
                            // to 60 if the monster had 60.
                            if (psuck != 0 && dmg != 0) {
                                if (combatEntity.getspecial(3) != -1 && player.get("item.silversword") != 0) {//处理获得银剑后打断的特殊事件
                                    dmg -= player.get("stat.attack") / 2;
                                }
                                if (dmg < 0)
                                    dmg = 0;
                                int psuckhp = psuck * dmg / 100;
                                if (psuckhp > psuckmax)
                                    psuckhp = psuckmax;
                                if (psuckhp != 0)
                                    psuckhp(psuckhp);
                            }
                            // Advances pacing by the base interval plus 50 ms per animation frame
                            // played this tick.
                            lastHit += gethitint();
                            pturn--;
                            // When the player's attacks run out the monster's count is refilled
                            // from special 8, or 1.
                            if (pturn == 0) {
                                eturn = 1;
                                if (combatEntity.getspecial(8) != -1) {
                                    eturn = combatEntity.getspecial(8);
                                }
                                turn = 1;
                            }
                            break;
                        case 1://怪物攻击
                            // Normal damage clamps at 0; with special 7 the raw attack replaces
                            // it, cut to a quarter by item.supermagicsec: 200 becomes 50.
                            int edmg = combatEntity.attack - player.get("stat.defense");
                            if (edmg < 0)
                                edmg = 0;
                            if (ematk != 0) {
                                if (player.get("item.supermagicsec") != 0) {
                                    edmg = (int) (ematk * 0.25);
                                } else {
                                    edmg = ematk;
                                }
                            }
                            // On a guard proc the player takes nothing and the monster takes its
                            // own attack minus its own defense, or the raw ematk.
                            if (player.get("item.superdefsec") != 0 && FakeRand.gethit("superdefsec", 33)) {//守护之章
                                edmg = combatEntity.attack - combatEntity.defense;
                                if (ematk != 0) {
                                    edmg = ematk;
                                }
                                if (edmg < 0)
                                    edmg = 0;

                                psuperdefsec(edmg);
                            } else//怪物攻击
                                enormalatk(edmg);

                            if (esuck != 0 && edmg != 0) {
                                // Integer percent of edmg as set above: 10 of 95 gives 9.
                                int esuckhp = esuck * edmg / 100;
                                if (esuckhp != 0)
                                    esuckhp(esuckhp);
                            }

                            if (ecut != 0) {
                                // Wears defense down multiplicatively: 100 with ecut 10 becomes
                                // 90, then 81.
                                player.put("stat.defense", player.get("stat.defense") * (100 - ecut) / 100);
                            }
                            lastHit += gethitint();
                            // When the monster's attacks run out the player's count is refilled
                            // from stat.turn.
                            eturn--;
                            if (eturn == 0) {
                                pturn = player.get("stat.turn");
                                turn = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
    }

    /**
     * A burst doubles damage; otherwise the monster's missodd check can dodge; otherwise a normal
     * hit. Each check is named, and FakeRand is cleared when the battle ends.
     */
    private static void pnormalatk(int dmg) {
        if (FakeRand.gethit("pburst", player.get("stat.burst")))//暴击
        {//暴击
            pburst(dmg * 2);
        } else//不暴击
            if (FakeRand.gethit("pmiss", combatEntity.missodd))//闪避效果
                pmiss();
            else //攻击
                pattack(dmg);
    }

    /**
     * Same order for the monster, using its burstodd and the player's stat.miss.
     */
    private static void enormalatk(int edmg) {
        if (FakeRand.gethit("ebaoji", combatEntity.burstodd))//暴击
            eburst(edmg * 2);
        else//不暴击
            if (FakeRand.gethit("emiss", player.get("stat.miss")))//miss
                emiss();
            else//enormalatk
                eattack(edmg);
    }

    /**
     * Clamps the monster's hp at 0; its animation frames do not lengthen the wait.
     */
    private static void psupermagicsec(int magicdmg) {
        if (magicdmg > 0) {
            if (combatEntity.hp > magicdmg)
                combatEntity.hp -= magicdmg;
            else
                combatEntity.hp = 0;
            Animation.playAnima(STARTX + 316, STARTY + 65, "anima34");
            setmsg("勇士的攻击附加" + magicdmg + "点伤害");
        }
    }

    /**
     * Takes hp without a clamp, so hp can reach 0 or below and the next tick ends the game.
     */
    private static void psuperlifesec(int pexpand) {
        player.put("stat.hp", player.get("stat.hp") - pexpand);
        Animation.playAnima(STARTX + 92, STARTY + 65, "anima4");
        Animation.playAnima(STARTX + 316, STARTY + 65, "anima5");
        setmsg("勇士消耗" + pexpand + "点生命作为攻击");
    }

    /**
     * No upper cap here; player hp is capped only by the cleanup after a retreat or with special
     * 16.
     */
    private static void psuckhp(int psuckhp) {
        player.put("stat.hp", player.get("stat.hp") + psuckhp);
        Animation.playAnima(STARTX + 92, STARTY + 65, "anima13");
        setmsg("勇士吸到了" + psuckhp + "点生命");
    }

    /**
     * Not clamped: negative monster hp counts as death on the next tick. With ecut set the
     * monster's defense is cut too.
     */
    private static void psuperdefsec(int dmg) {
        combatEntity.hp -= dmg;
        Animation.playAnima(STARTX + 92, STARTY + 65, "anima48");
        animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima" + combatEntity.atkid);
        setmsg("守护之章发动，怪物受到" + dmg + "点伤害");
        if (ecut != 0) {
            combatEntity.defense = combatEntity.defense * (100 - ecut) / 100;
        }
    }

    private static void psuperatksec(int dmg) {
        // 30% truncated: defense 47 loses 14 and keeps 33.
        int pcut = (int) (combatEntity.defense * 0.3);
        Animation.playAnima(STARTX + 316, STARTY + 65, "anima3");
        combatEntity.defense -= pcut;
        setmsg("狂暴之章发动，怪物防御减少" + pcut + "点");
    }

    /**
     * Not clamped, so monster hp may go negative.
     */
    private static void pmagicatk(int dmg) {
        combatEntity.hp -= dmg;
        animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima11");
        setmsg("魔攻之章发动，怪物受到" + dmg + "点伤害");
    }

    private static void plifesec(int psuckhp) {
        player.put("stat.hp", player.get("stat.hp") + psuckhp);
        Animation.playAnima(STARTX + 92, STARTY + 65, "anima17");
        setmsg("吸血之章发动，勇士回复" + psuckhp + "点生命");
    }

    /**
     * Toggle: the first call grants an extra attack and flags it as a combo; the call on that
     * flagged attack clears the flag without granting another.
     */
    private static void patksec() {
        if (!pisatksec) {
            pturn++;
            pisatksec = true;
        } else pisatksec = false;
    }

    /**
     * Same toggle for shield hits, whose flag also switches the next attack's damage to oripdef.
     */
    private static void pdefsec() {
        if (!pisdefsec) {
            pturn++;
            pisdefsec = true;
        } else pisdefsec = false;
    }

    /**
     * A quarter, truncated, with item.supermagicsec: 150 becomes 37. Player hp is not clamped.
     */
    private static void ehate(int damage) {
        if (player.get("item.supermagicsec") != 0) {
            damage = (int) (damage * 0.25);
        }
        player.put("stat.hp", player.get("stat.hp") - damage);
        animaframes += Animation.playAnima(STARTX + 92, STARTY + 65, "anima58");
        setmsg("怪物发动仇恨，勇士受到" + damage + "点伤害");
    }

    /**
     * Hits both sides by the same amount; only the monster's hp is clamped at 0.
     */
    private static void eboom(int damage) {
        if (player.get("item.supermagicsec") != 0) {
            damage = (int) (damage * 0.25);
        }
        player.put("stat.hp", player.get("stat.hp") - damage);
        combatEntity.hp -= damage;
        if (combatEntity.hp < 0) combatEntity.hp = 0;
        animaframes += Animation.playAnima(STARTX + 92, STARTY + 65, "anima3");
        Animation.playAnima(STARTX + 316, STARTY + 65, "anima3");
        setmsg("怪物自爆，勇士受到" + damage + "点伤害");
    }

    private static void ereboundhp(int reboundhp) {
        // Same quarter cut as hate and self-destruct damage.
        if (player.get("item.supermagicsec") != 0) {
            reboundhp = (int) (reboundhp * 0.25);
        }
        player.put("stat.hp", player.get("stat.hp") - reboundhp);
        Animation.playAnima(STARTX + 92, STARTY + 65, "anima8");
        setmsg("怪物反弹，勇士受到" + reboundhp + "点伤害");
    }

    /**
     * No cap, so the monster can heal past its starting hp.
     */
    private static void esuckhp(int suckhp) {
        combatEntity.hp += suckhp;
        Animation.playAnima(STARTX + 316, STARTY + 65, "anima13");
        setmsg("怪物吸到了" + suckhp + "点生命");
    }

    /**
     * Clamps damage to the remaining hp so hp ends at exactly 0 and the message shows the damage
     * actually dealt.
     */
    private static void pattack(int damage) {
        if (combatEntity.hp - damage < 0)
            damage = combatEntity.hp;
        if (damage < 0)
            damage = 0;
        combatEntity.hp -= damage;
        if(pisdefsec)
            animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima6");
        else
            animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima" + player.get("anima.hit"));

        if(pisatksec)
            setmsg("勇士连击，怪物受到" + damage + "点伤害");
        else if(pisdefsec)
            setmsg("勇士盾击，怪物受到" + damage + "点伤害");
        else
            setmsg("勇士攻击，怪物受到" + damage + "点伤害");
    }

    /**
     * The caller has already doubled the damage.
     */
    private static void pburst(int damage) {
        if (combatEntity.hp - damage < 0)
            damage = combatEntity.hp;
        if (damage < 0)
            damage = 0;
        combatEntity.hp -= damage;

        animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima" + player.get("anima.burst"));
        setmsg("勇士暴击，怪物受到" + damage + "点伤害");
    }

    private static void pmiss() {
        animaframes += Animation.playAnima(STARTX + 316, STARTY + 65, "anima" + player.get("anima.miss"));
        setmsg("勇士的攻击被闪避了");
    }

    /**
     * Same clamp for the player, so stat.hp stops at 0 and the next tick ends the game.
     */
    private static void eattack(int damage) {
        if (player.get("stat.hp") - damage < 0)
            damage = player.get("stat.hp");
        if (damage < 0)
            damage = 0;
        player.put("stat.hp", player.get("stat.hp") - damage);
        animaframes += Animation.playAnima(STARTX + 92, STARTY + 65, "anima" + combatEntity.atkid);
        setmsg("怪物攻击，勇士受到" + damage + "点伤害");
    }

    private static void eburst(int damage) {
        if (player.get("stat.hp") - damage < 0)
            damage = player.get("stat.hp");
        if (damage < 0)
            damage = 0;
        player.put("stat.hp", player.get("stat.hp") - damage);
        animaframes += Animation.playAnima(STARTX + 92, STARTY + 65, "anima" + combatEntity.burstid);
        setmsg("怪物暴击，勇士受到" + damage + "点伤害");
    }

    private static void emiss() {
        animaframes += Animation.playAnima(STARTX + 92, STARTY + 65, "anima" + player.get("anima.miss"));
        setmsg("勇士闪避了怪物的攻击");
    }

    /**
     * Drops message1 and shifts the other two up.
     */
    private static void setmsg(String str) {
        message1 = message2;
        message2 = message3;
        message3 = str;
    }

    /**
     * A retreat with won false makes the delayed cleanup roll back the monster's stats and cap the
     * player's hp.
     */
    private static void fallback() {
        won = false;
        turn = 0;
        lastWin = System.currentTimeMillis();
        ending = true;
    }

    /**
     * Narrowed to short: hitint 0 with 6 frames gives 300 ms.
     */
    private static short gethitint() {
        return (short) (hitint + animaframes * ONEFRAMEWAIT);
    }
}
