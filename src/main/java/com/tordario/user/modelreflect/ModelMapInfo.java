/*
 * Holds a model's condition questions as received, a notMapQid plus items that each carry answer
 * options, and turns them into CheckItem objects for a selection page. transDynamicSelectPage
 * reads only its argument, not the instance it is called on. It builds one CheckItem per item and
 * one CheckOption per question, in list order. A null argument or a null item list gives null,
 * while an empty list gives an empty ArrayList.
 */
package com.tordario.user.modelreflect;

import com.velraria.verify.model.CheckItem;
import com.velraria.verify.model.CheckOption;

import java.util.ArrayList;
import java.util.List;

public class ModelMapInfo {

    /**
     * 型号机况id
     */
    private String notMapQid;

    /**
     * List order is kept, and it decides each CheckItem's selectedIndex offset.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public String getNotMapQid() {
        return notMapQid;
    }

    public void setNotMapQid(String notMapQid) {
        this.notMapQid = notMapQid;
    }

    /**
     * 将型号机况信息转为检测项列表，无机况列表时返回null
     */
    public ArrayList<CheckItem> transDynamicSelectPage(ModelMapInfo modelMapInfo,
            int currPageSize) {
        ArrayList<CheckItem> mCheckItem = null;
        if (modelMapInfo != null) {
            if (modelMapInfo.getItemList() != null) {
                mCheckItem = new ArrayList<CheckItem>();
                for (int i = 0; i < modelMapInfo.getItemList().size(); i++) {
                    CheckItem checkItem = new CheckItem();
                    ArrayList<CheckOption> options = new ArrayList<CheckOption>();
                    ItemListBean itemListBean = modelMapInfo.getItemList().get(i);
                    String id = itemListBean.getId();
                    String name = itemListBean.getName();
                    List<ItemListBean.QuestionBean> questionPojos = itemListBean.getQuestion();
                    // The selected index starts at currPageSize so items follow earlier pages; for
                    // example, currPageSize 3 gives the first item 3 and the second item 4.
                    checkItem.setSelectedIndex(i + currPageSize);
                    // The item name is stored as the key and the item id as the title.
                    checkItem.setKey(name);
                    // The options list is attached while still empty and is filled by the loop
                    // below.
                    checkItem.setOptions(options);
                    checkItem.setTitle(id);
                    // A null question list leaves the item with an empty options list instead of
                    // skipping the item.
                    if (questionPojos != null) {
                        for (int j = 0; j < questionPojos.size(); j++) {
                            CheckOption verifyOption = new CheckOption();
                            ItemListBean.QuestionBean columnPojo = questionPojos.get(j);
                            // 选项ID
                            String itemId = columnPojo.getId();
                            // 选项内容
                            String itemContent = columnPojo.getName();
                            // 选项ID
                            verifyOption.setCode(itemId);
                            // 选项内容
                            verifyOption.setLabel(itemContent);
                            // 选项index
                            verifyOption.setIndex(j);
                            // Each option's index is its position j, starting at 0, matching its
                            // place in the options list.
                            options.add(verifyOption);
                        }

                    }
                    mCheckItem.add(checkItem);
                }
            }
        }
        // Callers must handle a null result as well as an empty list.
        return mCheckItem;
    }

    /**
     * 型号机况信息
     *
     */
    public static class ItemListBean {
        /**
         * 型号机况Key
         */
        private String id;
        /**
         * 型号机况名字
         */
        private String name;

        // 型号机况选项列表
        private List<QuestionBean> question;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuestion(List<QuestionBean> question) {
            this.question = question;
        }

        public static class QuestionBean {
            /**
             * 型号机况具体值key
             */
            private String id;
            // 型号机况具体值名字
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
