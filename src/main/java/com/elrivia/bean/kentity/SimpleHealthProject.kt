/*
 * Models a health-check project whose reference entries (Pie) carry the ranges and results, with
 * database mapping driven by annotations and Android parcelling done by hand. The secondary
 * constructor marked for class parsing builds an instance from a table row. The text fields
 * default to null and are filled afterwards. filterBy narrows the reference list to the entries
 * that suit a person's age and sex. Equality and hashing depend only on bid and name.
 */
package com.elrivia.bean.kentity

import android.os.Parcel
import android.os.Parcelable

import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.sqlite.db.ClassParserConstructor
import com.elrivia.base.better.kotlin.sqlite.db.Column
import com.elrivia.base.better.kotlin.sqlite.db.IgnoredOnTable
import com.elrivia.base.better.kotlin.sqlite.db.TableClass
import com.elrivia.bean.HealthManageContent
import com.elrivia.utils.TimeUtils

import dao.RecordFileBean

@TableClass
data class SimpleHealthProject constructor(
    val bid: String?,
    val name: String?,
    @field:Column(converter = ReferencesConverter::class, name = "reference")
    val references: List<Pie>?,
    @IgnoredOnTable
    var title: String? = null,//疾病名称
    @IgnoredOnTable
    var analyze: String? = null,//项目的分析内容
    @IgnoredOnTable
    var guide: String? = null,//项目的服务指导
    @IgnoredOnTable
    var tip: String? = null,//项目的健康贴士
    @IgnoredOnTable
    var sign: String? = null,//项目的健康标识
    var signTime: String? = null,//标识的日期
) : Parcelable {
    //数据库读取用，id 为行号
    @ClassParserConstructor
    constructor(
        id: Long,
        bid: String?,
        name: String?,
        @Column(converter = ReferencesConverter::class)
        references: List<Pie>?,
        createDate: Long?
    ) : this(bid, name, references) {
        // createDate is declared in the class body, not in the primary constructor, so it can only
        // be assigned after delegating to this(bid, name, references).
        this.createDate = createDate
    }

    /**
     * Leaves bid null, so two such instances are equal only when their names match.
     */
    constructor(name: String?, references: List<Pie>?) : this(null, name, references)

    @Column(name = "create_date")
    var createDate: Long? = null

    //辅助

    val referencesDesc get() = references?.joinToString("/") { it.sizeDesc }.notNull()

    //是否有效返回值 所有结果都不为空才有效
    fun isResultValid(): Boolean {
        // A null or empty reference list counts as invalid, not as trivially valid.
        if (references.isNullOrEmpty()) {
            return false
        } else {
            // One reference with a blank result makes the whole project invalid.
            return references.all { !it.result.notNull().isBlank() }
        }
    }

    /**
     * Builds a new HealthManageContent on each call, so later edits to this project do not reach
     * it; title becomes disease.
     */
    fun getHealthManageContent(): HealthManageContent {
        return HealthManageContent().apply {
            disease = title
            healthAnalysis = analyze
            healthGuide = guide
            healthTip = tip
            healthSign = sign
        }
    }

    @Transient
    var mechanism: String? = null

    @Transient
    var parent: HealthExamItemV2? = null

    @Transient
    var isSent: Boolean = false

    @Transient
    var items: List<SimpleHealthProject>? = null

    @Transient
    var examTime: String? = null

    /**
     * Reads in the same order writeToParcel writes: bid, name, references, then title, analyze,
     * guide, tip; sign and signTime stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Pie),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    //根据年龄性别等过滤
    fun filterBy(recordFile: RecordFileBean): List<Pie>? {
        //过滤掉不需要的体检项目
        val toList = references?.toMutableList()


        // A single reference is returned unfiltered even when its title does not fit the person.
        if (toList == null || toList.size == 1) {//只有一项不管
            return toList
        }

        val ages = TimeUtils.getAges(recordFile.birth)
        val daysSinceBirth = TimeUtils.getDaysSinceBirth(recordFile.birth)
        // Example: 20 days old means baby only; 5 years means child; 65 years means adult and old
        // age at once.
        val isChild = daysSinceBirth > 30 && ages < 14//儿童
        val isBaby = daysSinceBirth <= 30//新生儿
        val isAdult = ages >= 14//成人
        val isOldAge = ages >= 60//老年

        // A reference with a null title is always kept; the first matching branch decides, so the
        // combined sex-and-age checks must stay ahead of the plain ones.
        toList.removeAll {
            val title = it.title
            title != null && when {
                //新生儿
                title.contains("新生儿") -> !isBaby
                //儿童
                title.contains("儿童") -> !isChild
                //成人
                title.contains("成人") && title.contains("男") -> {
                    "男" != recordFile.sex || !isAdult
                }

                // Example: a "成人女" title for a 30-year-old whose sex is "男" is removed because the
                // sex differs.
                title.contains("成人") && title.contains("女") -> {
                    "女" != recordFile.sex || !isAdult
                }
                //老年
                title.contains("老年") && title.contains("男") -> {
                    "男" != recordFile.sex || !isOldAge
                }

                title.contains("老年") && title.contains("女") -> {
                    "女" != recordFile.sex || !isOldAge
                }

                // Reached only when the title names no sex, so only age decides.
                title.contains("成人") -> {
                    !isAdult
                }

                title.contains("老年") -> {
                    !isOldAge
                }

                //男性相关
                title.contains("男") -> {
                    "男" != recordFile.sex || isBaby || isChild
                }
                //妇科检查
                title.contains("女") -> {
                    "女" != recordFile.sex || isBaby || isChild
                }

                else -> false
            }
        }

        // May be empty if every reference was filtered out.
        return toList
    }


    /**
     * Only bid and name are compared, so projects with different references or text are still
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SimpleHealthProject

        if (bid != other.bid) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bid)
        parcel.writeString(name)
        parcel.writeTypedList(references)
        parcel.writeString(title)
        parcel.writeString(analyze)
        parcel.writeString(guide)
        parcel.writeString(tip)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves as the Parcelable creator and delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SimpleHealthProject> {
        override fun createFromParcel(parcel: Parcel): SimpleHealthProject {
            return SimpleHealthProject(parcel)
        }

        override fun newArray(size: Int): Array<SimpleHealthProject?> {
            return arrayOfNulls(size)
        }
    }

}
